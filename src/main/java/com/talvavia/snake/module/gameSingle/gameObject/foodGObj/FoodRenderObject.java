/*
 * Draws all food as one multi-point sprite batch, using the current theme's food textures and the
 * vertex data the calculate side wrote into renderBuffer.
 */
package com.talvavia.snake.module.gameSingle.gameObject.foodGObj;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

public class FoodRenderObject extends GameRenderObject<FoodObj> {

    private GLTexture[] textures;

    @Override
    public boolean doGameRender(FoodObj gameObj) {
        // Point size is foodWidth × 2 × factor × food_rate, doubled only for the oceans theme;
        // with a product of 0.1 the oceans theme draws at 0.2.
        float size = GameConfig.foodWidth * 2 * GameConfig.factor * GameConfig.food_rate
                *(EndlessThemes.mCurrentTheme==EndlessThemes.mThemeOceans?2.0f:1.0f);


        gameObject.getGlEngine().createCachedMultiPointSprite().drawSelf(textures, size,
                renderBuffer);

        return true;
    }

    @Override
    public boolean loadRenderData(FoodObj gameObj) {
        if (!isInitRender.get()) {
            // Textures are loaded only while the render-init flag is false.
            textures = EndlessThemeLoader.loadFoods(EndlessThemes.mCurrentTheme);
        }

        return false;
    }

    public FoodRenderObject(FoodObj foodObj) {
        super(foodObj);
    }
}
