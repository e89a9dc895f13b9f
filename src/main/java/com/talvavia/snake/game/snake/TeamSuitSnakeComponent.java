/*
 * Supplies a team-suit snake's head and body skins by looking each one up from its suit id and
 * this component's color. Each part is resolved lazily on first request and kept in inherited
 * fields. When the suit lookup gives nothing, both parts fall back to one shared default suit held
 * in backupSkin.
 */
package com.talvavia.snake.game.snake;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.source.config.GameTeamSuitManager;
import com.talvavia.snake.game.source.config.SnakeResInfo;

public class TeamSuitSnakeComponent extends SnakeComponent {


    /**
     * Color selector passed with every suit id to GameTeamSuitManager.getTeamSuit, which maps it
     * to a position in the suit's skin list.
     */
    private final int colorId;


    public TeamSuitSnakeComponent(final GLTexture baseSkin, final int id, final int colorId) {
        super(baseSkin, id);
        this.colorId = colorId;
    }

    @Override
    public SnakeResInfo getBodySkin() {
        if (this.bodySkin == null) {
            this.bodySkin = GameTeamSuitManager.getTeamSuit(this.skin_id_body, this.colorId);
            if (this.bodySkin == null) {
                if (this.backupSkin == null) {
                    this.backupSkin = GameTeamSuitManager.getDefaultSuit();
                }
                this.bodySkin = this.backupSkin;
            }
            // When head and body share a suit id, one result fills both fields, so the other
            // getter finds its field already set and skips a second lookup.
            if (this.skin_id_head == this.skin_id_body) {
                this.headSkin = this.bodySkin;
            }
        }
        return this.bodySkin;
    }

    @Override
    public SnakeResInfo getHeadSkin() {
        if (this.headSkin == null) {
            this.headSkin = GameTeamSuitManager.getTeamSuit(this.skin_id_head, this.colorId);
            if (this.headSkin == null) {
                if (this.backupSkin == null) {
                    this.backupSkin = GameTeamSuitManager.getDefaultSuit();
                }
                this.headSkin = this.backupSkin;
            }
            if (this.skin_id_head == this.skin_id_body) {
                this.bodySkin = this.headSkin;
            }
        }
        return this.headSkin;
    }
}
