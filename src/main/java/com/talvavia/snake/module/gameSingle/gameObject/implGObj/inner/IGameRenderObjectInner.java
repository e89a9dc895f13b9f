/*
 * Owner-side render contract without parameters. GameObject implements each method by passing
 * itself to its render half, except releaseRenderData, which it leaves empty.
 */
package com.talvavia.snake.module.gameSingle.gameObject.implGObj.inner;

import com.talvavia.snake.module.gameSingle.tools.RenderThread;

public interface IGameRenderObjectInner {


    /**
     * 渲染
     */
    @RenderThread
    boolean doGameRender();


    /**
     * 加载数据
     */
    @RenderThread
    boolean loadRenderData();


    /**
     * 释放数据
     */
    void releaseRenderData();


    /**
     *   将计算数据交换到渲染数据上（自定义数据扩充）
     */
    @RenderThread
    boolean swapToRendData();

}
