/*
 * Empty interface that declares no methods to implement.
 */
package com.talvavia.snake.module.gameSingle.gameObject.implGObj.inner;

public interface IGameLogicCallback {
}
