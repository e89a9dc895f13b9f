/*
 * Draws the chest reward pieces with their per-piece textures once those textures are bound. Until
 * then, each load call asks the owner to bind them.
 */
package com.talvavia.snake.module.gameSingle.gameObject.chest.food;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

public class ChestFoodRenderObj extends GameRenderObject<ChestFoodObj> {
    public ChestFoodRenderObj(ChestFoodObj gameObject) {
        super(gameObject);
    }

    @Override
    public boolean doGameRender(ChestFoodObj gameObject) {
        // Drawing needs both bound textures and at least one active piece. Otherwise false is
        // returned.
        if(gameObject.textureBinded.get() && gameObject.isAvailable()){
            gameObject.getGlEngine().createCacheMultiSprite(false)
                    .drawSelf(gameObject.getTextures(), getRenderBuffer());
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean loadRenderData(ChestFoodObj gameObject) {
        if(!gameObject.textureBinded.get()){
            // This is retried on every load until bindTexture succeeds in setting the flag.
            gameObject.bindTexture();
        }
        return true;
    }
}
