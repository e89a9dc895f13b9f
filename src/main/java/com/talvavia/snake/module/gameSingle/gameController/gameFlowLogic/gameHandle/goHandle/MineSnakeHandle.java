/*
 * Turns player input (direction, speed-up, prop use) into actions posted to the game's logic
 * thread, where they are applied to the player's snake from GameObjectManager. Each call only
 * queues work and returns at once, so its effect comes later.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.goHandle;

import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IGameLifecycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeHandleObject;

public class MineSnakeHandle implements ISnakeHandleObject {

    private IGameLifecycleHandle gameLifecycleHandle;
    private GameObjectManager gameObjectManager;

    public MineSnakeHandle(IGameLifecycleHandle gameLifecycleHandle, GameObjectManager gameObjectManager) {
        this.gameObjectManager = gameObjectManager;
        this.gameLifecycleHandle = gameLifecycleHandle;
    }

    @Override
    public void changeDirection(final float targetDirection) {
        // The target direction is captured as final so the queued Runnable can read it on the
        // logic thread.
        gameLifecycleHandle.runOnLogicThread(new Runnable() {

            @Override
            public void run() {

                // The snake is looked up when the action runs, not when it is queued, so input
                // that arrives while no snake exists is dropped.
                if (gameObjectManager.getMineSnakeInfo() != null)
                    gameObjectManager.getMineSnakeInfo().changeDirection(targetDirection);

            }
        });
    }

    @Override
    public void speedUp(final boolean isSpeedUp) {
        gameLifecycleHandle.runOnLogicThread(new Runnable() {

            @Override
            public void run() {

                // The boolean is passed through, so the same call both starts and stops speed-up.
                if (gameObjectManager.getMineSnakeInfo() != null)
                    gameObjectManager.getMineSnakeInfo().speedUp(isSpeedUp);
            }
        });
    }

    @Override
    public void useGameProp() {
        gameLifecycleHandle.runOnLogicThread(new Runnable() {

            @Override
            public void run() {

                if (gameObjectManager.getMineSnakeInfo() != null)
                    gameObjectManager.getMineSnakeInfo().useGameProp();
            }
        });
    }
}
