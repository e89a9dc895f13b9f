/*
 * Forwards snake kill and length-change events to an optional delegate, which can be given at
 * construction or swapped later with setCallback. While no delegate is set, both events are
 * dropped, so callers can hold this object without null checks.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor;

import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public class LogicSnakeCallback implements ISnakeLogicCallback {

    private ISnakeLogicCallback callback;

    public LogicSnakeCallback(){}

    public LogicSnakeCallback(ISnakeLogicCallback callback){
        this.callback = callback;
    }

    @Override
    public void onSnakeKilled(KilledReason reason, SnakeInfo killedSnake, SnakeInfo killerSnake) {
        if(callback != null){
            callback.onSnakeKilled(reason, killedSnake, killerSnake);
        }
    }

    @Override
    public void onSnakeLengthChanged(LengthChangedReason reason,SnakeInfo snakeInfo) {
        if(callback != null){
            callback.onSnakeLengthChanged(reason, snakeInfo);
        }
    }

    /**
     * Replacing the delegate takes effect from the next event, and passing null stops forwarding.
     */
    public void setCallback( ISnakeLogicCallback callback) {
        this.callback = callback;
    }
}
