/*
 * Contract for a bot's AI: callers report distances to nearby snakes, wrecks and floaters, ask it
 * to act, and reset it per frame or for a new bot and target snake.
 */
package com.talvavia.snake.module.gameSingle.gameController.other;

import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public interface IAiActionHandler {

    void handlerAction();

    void recordSnakeDis(float targetX, float targetY, float distance);
    void recordWreckDis(float targetX, float targetY, float distance);
    void recordFloaterDis(float targetX, float targetY, float distance);
    void resetEveryFrame();
    void reset(SnakeInfo botInfo, SnakeInfo targetInfo);
}
