/*
 * Loads the eight dot-food textures once, then draws every food as one point-sprite batch from
 * renderBuffer. Drawing happens only once textures are loaded and NBFoodObj has raised initData.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.dot;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.loader.TextureLoader;

public class NBFoodRenderObj extends GameRenderObject<NBFoodObj> {

    /**
     * The length of this array also sets the zorder cycle in NBFoodObj; adding an entry widens
     * that cycle.
     */
    protected static final int[] nodeRes = new int[]{

            R.drawable.node_oceans_1,
            R.drawable.node_oceans_2,
            R.drawable.node_oceans_3,
            R.drawable.node_oceans_4,
            R.drawable.node_oceans_5,
            R.drawable.node_oceans_6,
            R.drawable.node_oceans_7,
            R.drawable.node_oceans_8

    };

    private GLTexture[] textures;




    @Override
    public boolean doGameRender(NBFoodObj data) {

        if (isInitRender.get() && gameObject.initData.get()) {
            // Point size is 4 × foodWidth × factor; all textures go in together with the buffered
            // x, y, zorder triples.
            gameObject.getGlEngine().createCachedMultiPointSprite().drawSelf(textures, 4f * GameConfig.foodWidth * GameConfig.factor, renderBuffer);
        }

        return super.doGameRender(data);
    }

    @Override
    public boolean loadRenderData(NBFoodObj renderObj) {
        // Textures load only on the first call; the flag then gates drawing.
        if (!isInitRender.get()) {
            textures = new GLTexture[nodeRes.length];
            for (int i = 0; i < nodeRes.length; i++) {
                textures[i] = TextureLoader.getGlTextureFromRes(nodeRes[i]);
            }

            isInitRender.set(true);
        }
        // Reports whether the textures are loaded, which after the block above is always the case.
        return isInitRender.get();
    }

    public NBFoodRenderObj(NBFoodObj gameObject) {
        super(gameObject);
    }
}
