/*
 * Joins the calculation-thread and render-thread owner contracts into one type the game loop can
 * drive, and adds release for final teardown.
 */
package com.talvavia.snake.module.gameSingle.gameObject.implGObj;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.inner.IGameCalculateObjectInner;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.inner.IGameRenderObjectInner;

public interface IGameObject extends IGameCalculateObjectInner, IGameRenderObjectInner {

    void release();
}
