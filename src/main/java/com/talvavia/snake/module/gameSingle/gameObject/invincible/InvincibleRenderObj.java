/*
 * Render half of the invincibility effect: it loads the textures on the first load call and draws
 * the current frame from the render buffer once they are ready.
 */
package com.talvavia.snake.module.gameSingle.gameObject.invincible;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

public class InvincibleRenderObj extends GameRenderObject<InvincibleObj> {
    public InvincibleRenderObj(InvincibleObj invincibleObj) {
        super(invincibleObj);
    }

    @Override
    public boolean doGameRender(InvincibleObj invincibleObj) {
        // Skips drawing until initTexture has completed, since before that the texture ids are
        // still 0; the base call still returns true.
        if (invincibleObj.init.get()) {

            invincibleObj.getGlEngine().createCacheSprite(true).drawSelf(invincibleObj.currentTextureId, renderBuffer);
        }
        return super.doGameRender(invincibleObj);
    }

    @Override
    public boolean loadRenderData(InvincibleObj invincibleObj) {
        invincibleObj.initTexture();
        return super.loadRenderData(invincibleObj);
    }
}
