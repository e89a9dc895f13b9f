/*
 * Loads the normal and big glyph textures, sets BNumObj's unit sizes from fixed dip values, and
 * draws all number sprites in one multi-texture call.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.score;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.loader.TextureLoader;

public class BNumRenderObject extends GameRenderObject<BNumObj> {

    /**
     * Order matters: fontTextures is filled index by index, so slot 0 holds the normal strip and
     * slot 1 the big one.
     */
    private static final int[] fontRes = {BNumFontUtils.NormalFontResId, BNumFontUtils.BigFontResId};
    private GLTexture[] fontTextures;

    public BNumRenderObject(BNumObj obj) {
        super(obj);
    }

    /**
     * 子类可以在这个函数中绘制
     *
     * @return 返回当前绘制循环是否可以进入下一个物体
     */
    @Override
    public boolean doGameRender(BNumObj obj) {
        // Nothing is drawn before loadRenderData has run, since fontTextures is still unset.
        if (!isInitRender.get()) {
            return false;
        }
        gameObject.getGlEngine().createCacheMultiSprite(true).drawSelf(fontTextures, getRenderBuffer());
        return super.doGameRender(obj);
    }

    /**
     * 完成渲染数据加载处理
     *
     * @return 如果渲染数据加载完成那么返回true, 否则不完整。
     */
    @Override
    public boolean loadRenderData(BNumObj obj) {
        if (isInitRender.get()) return true;

        fontTextures = new GLTexture[fontRes.length];
        for (int i = 0; i < fontRes.length; i++) {
            fontTextures[i] = TextureLoader.getGlTextureFromRes(fontRes[i]);
        }
        PosController posController = obj.getGlEngine().getPosController();
        // Normal numbers get a unit of 11.4 by 13.2 dip and big ones 21.6 by 21.6 dip, each passed
        // through dip2px and then toGlSize.
        obj.setRw1(posController.toGlSize(ScreenUtil.dip2px(11.400001f)));
        obj.setRh1(posController.toGlSize(ScreenUtil.dip2px(13.200001f)));
        obj.setRh2(posController.toGlSize(ScreenUtil.dip2px(21.6f)));
        obj.setRw2(posController.toGlSize(ScreenUtil.dip2px(21.6f)));
        // Set after one pass whatever the textures returned; BNumObj.addNum also waits for this
        // flag.
        isInitRender.set(true);
        return true;
    }
}
