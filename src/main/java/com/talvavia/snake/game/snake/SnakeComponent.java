/*
 * Holds a snake's head and body skin ids and nickname. It resolves each to a SnakeResInfo or a
 * nickname texture on first request and caches the result. Missing skins fall back to one default
 * skin, fetched once and shared by head and body; equal head and body ids make both fields point
 * to one resolved skin. Cached values stay until setSkin or setNickTexture replaces them.
 */
package com.talvavia.snake.game.snake;

import android.graphics.Color;
import android.text.TextUtils;

import com.talvavia.libgl.texture.GLLabel;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

/**
 * 属性设置层：外观与昵称纹理设置
 */
public class SnakeComponent {
    /**
     * Fetched at most once and reused for whichever part lacks a skin.
     */
    protected SnakeResInfo backupSkin;     //备用(默认)皮肤

    protected SnakeResInfo headSkin;
    protected SnakeResInfo bodySkin;
    protected int skin_id_head;

    protected int skin_id_body;

    private String nick;
    public boolean hideNick = false;
    /**
     * Read only when createSnakeNick builds a texture; calling setNickColor after that does not
     * recolour the cached texture.
     */
    private int nickColor = Color.parseColor("#666666");

    /**
     * Volatile, so a write on one thread is visible to reads on others.
     */
    private volatile GLTexture nickTexture;

    public SnakeComponent(String name) {
        this.nick = name;
    }

    /**
     * nick stays null here, so if nickTexture is null the lazy path draws "snake".
     */
    public SnakeComponent(GLTexture nickTexture, int skin_id) {
        this.nickTexture = nickTexture;
        this.skin_id_head = skin_id;
        this.skin_id_body = skin_id;
    }

    public SnakeComponent(String name, int skin_id) {
        this.nick = name;
        this.skin_id_head = skin_id;
        this.skin_id_body = skin_id;
    }

    public SnakeComponent(int skin_head, int skin_body) {
        this.skin_id_head = skin_head;
        this.skin_id_body = skin_body;
    }

    /**
     * Resolved once and cached. setSkin clears the cache, so the new ids are looked up again.
     */
    public SnakeResInfo getBodySkin() {
        if (this.bodySkin == null) {
            this.bodySkin = GameSkinManager.getSkin(skin_id_body);
            if (this.bodySkin == null) {
                //皮肤资源不存在时使用默认皮肤
                if (this.backupSkin == null) {
                    this.backupSkin = GameSkinManager.getDefaultSkin();
                }

                this.bodySkin = this.backupSkin;
            }

            //头身皮肤相同时共用同一份
            if (skin_id_head == skin_id_body) {
                this.headSkin = this.bodySkin;
            }
        }

        return this.bodySkin;
    }

    public SnakeResInfo getHeadSkin() {
        if (this.headSkin == null) {
            this.headSkin = GameSkinManager.getSkin(skin_id_head);
            if (this.headSkin == null) {
                //皮肤资源不存在时使用默认皮肤
                if (this.backupSkin == null) {
                    this.backupSkin = GameSkinManager.getDefaultSkin();
                }

                this.headSkin = this.backupSkin;
            }

            //头身皮肤相同时共用同一份
            if (skin_id_head == skin_id_body) {
                this.bodySkin = this.headSkin;
            }
        }

        return this.headSkin;
    }

    //头身设置为同一皮肤
    public void setSkin(int skin_id) {
        skin_id_head = skin_id;
        skin_id_body = skin_id;
        // Clearing both caches makes the next getter resolve the new id, and since the ids are
        // equal, one lookup fills both.
        headSkin = null;
        bodySkin = null;
    }

    public GLTexture getNickTexture() {
        if (nickTexture == null) {
            // hideNick is checked only when the texture is first built; toggling it later leaves
            // the cached texture in place.
            if (hideNick) {
                nickTexture = TextureLoader.getEmptyTexture();
            } else {
                nickTexture = createSnakeNick(nick);
            }
        }

        return nickTexture;
    }

    public void setNickTexture(GLTexture nickTexture) {
        // While hideNick is set, the given texture is ignored. Passing null while it is unset
        // clears the cache, so the next get rebuilds the texture from nick.
        if (hideNick) {
            this.nickTexture = TextureLoader.getEmptyTexture();
        } else {
            this.nickTexture = nickTexture;
        }
    }

    public int getHeadSkinId() {
        return skin_id_head;
    }

    public int getBodySkinId() {
        return skin_id_body;
    }

    /**
     * Does not change an already-built nickTexture.
     */
    public void setNick(String name) {
        nick = name;
    }

    public void setNickColor(int color) {
        nickColor = color;
    }

    //创建昵称纹理
    private GLTexture createSnakeNick(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "snake";
        }

        int dp10 = ScreenUtil.dip2px(10);
        return new GLLabel().setText(name)
                .setTextColor(nickColor).setStokeWidth(10)
                .setTextSize(dp10)
                .buildTexture();
    }

}
