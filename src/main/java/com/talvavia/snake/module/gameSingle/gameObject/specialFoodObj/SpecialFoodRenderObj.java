/*
 * Draws the special foods once both the shared food data and the textures are ready.
 * loadRenderData loads the current theme's textures and sets the owner's radius r to 12 dp in GL
 * units. It marks render setup done only when textures were returned, so later calls retry the
 * load until they succeed. doGameRender draws the cached multi-sprite from renderBuffer only when
 * initData and isInitRender are both true.
 */
package com.talvavia.snake.module.gameSingle.gameObject.specialFoodObj;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

public class SpecialFoodRenderObj extends GameRenderObject<SpecialFoodObj> {

    private GLTexture[] textures;

    public SpecialFoodRenderObj(SpecialFoodObj gameObject) {
        super(gameObject);
    }

    @Override
    public boolean doGameRender(SpecialFoodObj gameObject) {
        if (gameObject.initData.get()) {
            // 初始化完成
            if (isInitRender.get()) {
                this.gameObject.getGlEngine().createCacheMultiSprite(false).drawSelf(textures, this.renderBuffer);
            }
        }
        return super.doGameRender(gameObject);
    }

    @Override
    public boolean loadRenderData(SpecialFoodObj gameObject) {
        if (!isInitRender.get()) {
            this.textures = EndlessThemeLoader.loadSpecialFoods(EndlessThemes.mCurrentTheme);
            // r is set on every attempt, even one where textures come back null.
            gameObject.r = this.gameObject.getGlEngine().getPosController().toGlSize(ScreenUtil.dip2px(12));
            if (textures != null) {
                isInitRender.set(true);
            }
        }
        return super.loadRenderData(gameObject);
    }
}
