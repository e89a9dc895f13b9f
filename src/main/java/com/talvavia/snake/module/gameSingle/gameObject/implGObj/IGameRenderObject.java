/*
 * Contract for the render half of a game object. Every method except getSpriteRendData receives
 * the owning object, so one render class can read that owner's state. The methods marked
 * RenderThread are meant to run on the rendering thread.
 */
package com.talvavia.snake.module.gameSingle.gameObject.implGObj;

import com.talvavia.libgl.sprite2d.data.sprite.SpriteRendData;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;

/**
 * 图像渲染对象
 */
public interface IGameRenderObject<GameObject> {

    @RenderThread
    boolean doGameRender(GameObject obj);

    /**
     * 加载数据
     */
    @RenderThread
    boolean loadRenderData(GameObject obj);


    /**
     * 释放数据
     */
    void releaseRenderData(GameObject obj);


    /**
     * 获取渲染数据
     */
    SpriteRendData getSpriteRendData();


    /**
     *   将计算数据交换到渲染数据上（自定义数据扩充）
     */
    @RenderThread
    boolean swapToRendData(GameObject obj);
}
