/*
 * Loads the current theme's bonus map texture and draws the quad built by the calculate object
 * once both are ready.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.map;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

public class BonusMapRenderObj extends GameRenderObject<BonusMapObj> {


    public BonusMapRenderObj(BonusMapObj obj) {
        super(obj);
    }

    /**
     * 子类可以在这个函数中绘制
     *
     * @return 返回当前绘制循环是否可以进入下一个物体
     */
    @Override
    public boolean doGameRender(BonusMapObj obj) {
        // Locking on the calculate object's flag keeps drawing from overlapping a fill, and
        // drawing happens only when the texture exists and the fill has finished.
        synchronized (gameObject.getGameLogic().initRenderData){
            if(obj.glTexture != null && gameObject.getGameLogic().initRenderData.get()){
                obj.getGlEngine().createCacheSprite(false).drawSelf(obj.glTexture, renderBuffer);
            }
            return false;
        }
    }

    @Override
    public boolean loadRenderData(BonusMapObj obj) {
        if(!isInitRender.get()){
            // isInitRender is set only when a texture came back, so a null result makes the next
            // call try loading again, and this method keeps returning false until then.
            obj.glTexture = EndlessThemeLoader.loadBonusMap(EndlessThemes.mCurrentTheme);
            if(obj.glTexture != null){
                isInitRender.set(true);
            }
        }

        if (obj.glTexture == null) {
            return false;
        }
        return true;
    }

    /**
     * 控制是否使用缓存区绘制，如果不使用缓存完全有doGameRender函数决定绘制内容。
     *
     * @return if true, 那么本对象将提供RenderDataBuffer对象，用于收集其他对象的渲染数据，统一绘制。
     */
    @Override
    public boolean useCacheRendData() {
        return false;
    }
}
