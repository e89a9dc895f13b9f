/*
 * Loads the glow texture on the first loadRenderData call that finds the id at 0. Once that id is
 * set, it draws the vertex buffer filled by the calculate object with a cached sprite.
 */
package com.talvavia.snake.module.gameSingle.gameObject.invincible.shadow;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.loader.TextureLoader;

/**
 * 无敌的剩余时长提示
 */

public class InvincibleShadowRenderObj extends GameRenderObject<InvincibleShadowObj> {


    public InvincibleShadowRenderObj(InvincibleShadowObj gameObject) {
        super(gameObject);
    }

    @Override
    public boolean doGameRender(InvincibleShadowObj o) {

        // Only the sprite draw is skipped without a texture; the base render still runs.
        if (o.warningTextureId != 0) {
            o.getGlEngine().createCacheSprite(true).drawSelf(o.warningTextureId, renderBuffer);
        }

        return super.doGameRender(o);
    }

    @Override
    public boolean loadRenderData(InvincibleShadowObj o) {
        if (o.warningTextureId == 0) {
            o.warningTextureId = TextureLoader.getGlTextureIdFromRes(o.warningResId);
        }
        return super.loadRenderData(o);
    }

}
