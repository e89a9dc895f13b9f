/*
 * Builds and holds the input handle for the player's own snake, passing it the lifecycle handle
 * and the object manager it needs.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.goHandle;

import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IGameLifecycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeHandleObject;

public class GameObjectsHandle {

    private ISnakeHandleObject mineSnakeHandle;

    private GameObjectManager gameObjectManager;

    public GameObjectsHandle(IGameLifecycleHandle gameLifecycleHandle, GameObjectManager gameObjectManager) {
        this.gameObjectManager = gameObjectManager;
        // A single instance is created here and returned by every call to the getter.
        mineSnakeHandle = new MineSnakeHandle(gameLifecycleHandle, gameObjectManager);
    }

    public ISnakeHandleObject getMineSnakeHandle() {
        return mineSnakeHandle;
    }
}
