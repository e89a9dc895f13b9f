/*
 * Commands sent to a snake: turn, toggle speed-up and use a prop, each annotated @CalculateThread.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj;

import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

public interface ISnakeHandleObject {

    @CalculateThread
    void changeDirection(float pDirection);

    // 加速/取消加速
    @CalculateThread
    void speedUp(boolean bUpSpeed);

    @CalculateThread
    void useGameProp();
}
