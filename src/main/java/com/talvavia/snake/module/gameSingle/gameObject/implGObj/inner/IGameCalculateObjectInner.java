/*
 * Owner-side calculation contract without parameters; GameObject implements it by handing itself
 * to its calculation half.
 */
package com.talvavia.snake.module.gameSingle.gameObject.implGObj.inner;

import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

public interface IGameCalculateObjectInner {

    /**
     *  生成渲染数据（数据运算）
     */
    @CalculateThread
    boolean generateRendData();



    /**
     *   将计算数据复制到显示数据的缓存
     */
    @CalculateThread
    boolean swapToRendDataCache();
}
