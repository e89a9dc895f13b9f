/*
 * Pairs a calculation half and a render half, both created by subclass factories in the
 * constructor, and forwards each lifecycle call to the matching half, passing itself in. The
 * calculation thread drives generateRendData and swapToRendDataCache. The render thread drives
 * loadRenderData, swapToRendData and doGameRender. The volatile validDoLogic flag is shared
 * between the two sides and is set after the first generateRendData call. It gates the render-side
 * swap and draw, so nothing is swapped or drawn before data has been computed at least once.
 */
package com.talvavia.snake.module.gameSingle.gameObject.implGObj;

import androidx.annotation.CallSuper;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRendData;
import com.talvavia.libgl.tools.RenderThread;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

public abstract class GameObject<Logic extends IGameCalculateObject, Render extends IGameRenderObject> implements IGameObject {
    /**
     * Starts false and is only ever set to true; it is read by the render thread and written by
     * the calculation thread, hence volatile.
     */
    protected volatile boolean validDoLogic = false;
    protected GLEngine glEngine;
    protected volatile Logic  gameLogic;   // 游戏逻辑
    protected volatile Render gameRender;  // 游戏渲染

    public GameObject(GLEngine glEngine) {
        this.glEngine = glEngine;
        // Both factories run inside this constructor, before any subclass constructor body, so
        // subclass fields assigned after super(...) are still unset here and the created halves
        // must not read them eagerly.
        this.gameLogic = onCreateLogicObject();
        this.gameRender = onCreateRenderObject();
    }

    /**
     * 渲染
     */
    @Override
    @RenderThread
    @CallSuper
    public boolean doGameRender() {
        if (!validDoLogic)
            return false;

        return gameRender.doGameRender(this);
    }

    @Override
    @CalculateThread
    @CallSuper
    public boolean generateRendData() {
        boolean result = false;

        // Any Throwable from the logic is logged and swallowed so the calculation loop keeps
        // going; result then stays false, yet validDoLogic below is still set to true.
        try {
            result = gameLogic.generateRendData(this);
        } catch (Throwable e) {
            CrashLog.logException(e);
        }

        validDoLogic = true;

        return result;
    }

    @Override
    public boolean swapToRendData() {
        // Returns false without touching the render buffer until generateRendData has completed
        // once.
        if (!validDoLogic)
            return false;

        return gameRender.swapToRendData(this);
    }

    @Override
    public boolean swapToRendDataCache() {
        return gameLogic.swapToRendDataCache(this);
    }


    @Override
    public void release() {

    }

    @Override
    public void releaseRenderData() {

    }

    public abstract Logic onCreateLogicObject();

    public abstract Render onCreateRenderObject();

    public Logic getGameLogic() {
        return gameLogic;
    }

    public Render getGameRender() {
        return gameRender;
    }

    public GLEngine getGlEngine(){
        return glEngine;
    }

    /**
     * Returns the render half's own SpriteRendData instance, so the calculation side writes into
     * the same object that the render half later swaps into its buffer.
     */
    public SpriteRendData getSpriteRendData() {
        return gameRender.getSpriteRendData();
    }

    /**
     * 加载渲染数据
     */
    @Override
    @RenderThread
    @CallSuper
    public boolean loadRenderData() {
        return gameRender.loadRenderData(this);
    }
}
