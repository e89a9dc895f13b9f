/*
 * Loads the texture and sprite size for the FlagObj marker once, then draws the buffered sprite
 * each frame while a king snake is set.
 */
package com.talvavia.snake.module.gameSingle.gameObject.flag;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.loader.TextureLoader;

public class FlagRenderObj extends GameRenderObject<FlagObj> {
    private static final int kingRes = R.drawable.snake_king_icon;
    private int kingTid;

    public FlagRenderObj(FlagObj flagObj) {
        super(flagObj);
    }

    @Override
    public boolean doGameRender(FlagObj flagObj) {
        if (isInitRender.get()){
            if (gameObject.kingSnake != null) {
                gameObject.getGlEngine().createCacheSprite(false).drawSelf(kingTid, renderBuffer);
            }
        }
        return super.doGameRender(flagObj);
    }

    @Override
    public boolean loadRenderData(FlagObj flagObj) {
        // Runs only once, guarded by isInitRender. FlagCalculateObj reads the sizes written here,
        // so before this runs the computed sprite has zero size.
        if (!isInitRender.get()) {
            kingTid = TextureLoader.getGlTextureIdFromRes(kingRes);

            PosController posController = gameObject.getGlEngine().getPosController();
            // 18.5 by 15.5 dp are converted to pixels and then to GL units through the engine's
            // PosController.
            gameObject.kingRw = posController.toGlSize(ScreenUtil.dip2px(18.5f));
            gameObject.kingRh = posController.toGlSize(ScreenUtil.dip2px(15.5f));

            isInitRender.set(true);
        }
        return super.loadRenderData(flagObj);
    }
}
