/*
 * Callback contract for snake events. A kill is reported with its cause, the dead snake and a
 * second snake, and a length change is reported with the reason it happened. It extends the
 * general game logic callback.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj;

import com.talvavia.snake.module.gameSingle.gameObject.implGObj.inner.IGameLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public interface ISnakeLogicCallback extends IGameLogicCallback{
    enum LengthChangedReason {
        EatFoodOrDrop,
        EatWreck,
        EatKillStyle,
        DieForWall,
        DieForKilled,
        EatFloater,
        EatNBFood,
        EatBBFood,
        EatFoodFloater,
    }

    enum KilledReason {
        KilledByWall,
        KilledBySnake,
        KilledByBoss,
        KilledByTimeOver,
    }

    void onSnakeKilled(KilledReason reason, SnakeInfo deadSnake, SnakeInfo callerSnake);

    void onSnakeLengthChanged(LengthChangedReason reason, SnakeInfo snakeInfo);
}
