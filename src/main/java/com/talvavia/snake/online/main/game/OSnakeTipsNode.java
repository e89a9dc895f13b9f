/*
 * Shows a label reading "长度+" (length plus) and the length gained above a snake's head, rising for
 * 60 frames after a kill. setKillScoreFrame builds the label texture and restarts the counter at
 * 60. Each drawKillTips call draws at the current height and then decrements the counter, so
 * callers should check needShowKillTips first and draw once per frame. The rise grows by ANIM_MAX
 * / 60 per frame, half a dp in GL units. At counter 60 the rise is 0. At counter 30 it is 30 * (30
 * * ANIM_SUB / 60) = 15 * ANIM_SUB. At counter 1 it is 29.5 * ANIM_SUB.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLLabel;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.util.OCoordUtil;

public class OSnakeTipsNode {
    /**
     * One dp converted to GL units. ANIM_MAX, at 30 dp, is the total rise spread over the
     * animation.
     */
    private static final float ANIM_SUB = OCoordUtil.screenSize2GLSize(ScreenUtil.dip2px(1f));
    private static final float ANIM_MAX = ANIM_SUB * 30;
    private static final int ANIM_MAX_FRAME = 60;

    public OSnakeTipsNode() {
        glLabel = new GLLabel()
                .setTextColor(OTheme.nickNameColor)
                .setTextSize(ScreenUtil.dip2px(12));
    }

    private GLLabel glLabel;
    private GLTexture scoreTexture;
    private int anim_frame;

    /**
     * Places the texture above the head by four body radii plus the rise, drawn at two thirds
     * of its GL size.
     */
    private void draw(Sprite sprite, GLTexture texture, OSnakeInfo danSnake, float rise) {
        sprite.setSpriteCount(1);
        VertexUtils.updateVertexBySize(sprite.getVertexArray(), 0,
                danSnake.headX,
                danSnake.headY + danSnake.bodyGlRadius * 4 + rise,
                OCoordUtil.screenSize2GLSize(texture.getWidth())/1.5,
                OCoordUtil.screenSize2GLSize(texture.getHeight())/1.5,
                1.0f);
        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();
        sprite.drawSelf(texture);
    }

    public void drawKillTips(Sprite sprite, OSnakeInfo danSnake) {
        float rise = ((ANIM_MAX_FRAME) - anim_frame) * (ANIM_MAX / (float) ANIM_MAX_FRAME);
        draw(sprite, scoreTexture, danSnake, rise);
        anim_frame--;
    }

    /**
     * Builds a fresh label texture on every kill, so the shown length is always the latest one.
     */
    public void setKillScoreFrame(int lenAdd) {
        anim_frame = ANIM_MAX_FRAME;
        String tips = "长度+" + lenAdd;
        scoreTexture = glLabel.setText(tips).buildTexture();
    }

    public boolean needShowKillTips() {
        return anim_frame > 0;
    }
}
