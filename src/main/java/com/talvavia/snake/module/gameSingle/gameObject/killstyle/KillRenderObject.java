/*
 * Draws kill effects. loadRenderData drains KillStyleObj's queued texture bindings and marks them
 * bound, and doGameRender then draws the shared vertex buffer with one texture per kill-effect
 * slot.
 */
package com.talvavia.snake.module.gameSingle.gameObject.killstyle;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

/**
 * 自定义杀敌特效渲染对象
 */

public class KillRenderObject extends GameRenderObject<KillStyleObj> {

    public KillRenderObject(KillStyleObj gameObject) {
        super(gameObject);
    }

    @Override
    public boolean doGameRender(KillStyleObj gameObject) {
        // addKillInfos clears this flag whenever it queues a new slot, so drawing pauses until the
        // next loadRenderData.
        if (!gameObject.textureBinded.get()) return false;
        gameObject.getGlEngine()
                .createCacheMultiSprite(false)
                .drawSelf(gameObject.getTextures(), getRenderBuffer());
        return true;
    }

    @Override
    public boolean loadRenderData(KillStyleObj gameObject) {
        gameObject.bindTexture();
        gameObject.textureBinded.set(true);
        return true;
    }
}
