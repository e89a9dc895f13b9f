package com.talvavia.snake.module.gameSingle.gameObject.implGObj;

import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

/**
 *  数据计算对象
 */
public interface IGameCalculateObject<GameObject> {
    /**
     *  生成渲染数据（数据运算）
     */
    @CalculateThread
    boolean generateRendData(GameObject obj);


    /**
     *   将计算数据复制到显示数据的缓存
     */
    @CalculateThread
    boolean swapToRendDataCache(GameObject obj);
}
