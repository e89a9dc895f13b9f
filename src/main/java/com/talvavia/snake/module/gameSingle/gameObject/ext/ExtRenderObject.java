/*
 * Draws the bound wreck and drop sprites of an ExtObject. loadRenderData binds pending skin
 * textures and marks them bound, and doGameRender issues one multi-sprite draw when textures are
 * bound and the buffer holds sprites.
 */
package com.talvavia.snake.module.gameSingle.gameObject.ext;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

/**
 * 渲染
 */
public class ExtRenderObject extends GameRenderObject<ExtObject>{

    public ExtRenderObject(ExtObject gameObject) {
        super(gameObject);
    }

    @Override
    public boolean doGameRender(ExtObject gameObject) {
        if (!gameObject.textureBinded.get())
            return false;

        // Returns false without drawing when the swapped sprite count is zero.
        if (getSpriteRendData().countSwap.getRealObject().intValue() > 0) {
            gameObject.getGlEngine()
                    .createCacheMultiSprite(false)
                    .drawSelf(gameObject.getTextures(), getRenderBuffer());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean loadRenderData(ExtObject gameObject) {
        gameObject.bindTexture();
        gameObject.textureBinded.set(true);
        return true;
    }


}
