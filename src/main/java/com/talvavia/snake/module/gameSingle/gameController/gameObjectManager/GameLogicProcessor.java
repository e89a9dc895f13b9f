/*
 * Wraps the ILogicProcessor that GameLogicProcessProxy builds from a GameObjectManager, and
 * forwards each doLogic call with its snake callback, and each reset, straight to it.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager;

import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.ILogicProcessor;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;

/**
 * 游戏逻辑处理器（创建 & 调用）
 */
public class GameLogicProcessor {

    private ILogicProcessor logicProcessor;

    public GameLogicProcessor(GameObjectManager gameObjectManager) {
        // The processor is created once here, and every later doLogic and reset goes to this same
        // instance.
        logicProcessor = GameLogicProcessProxy.createProcessor(gameObjectManager);
    }

    public void doLogic(ISnakeLogicCallback callback) {
        logicProcessor.doLogic(callback);
    }

    public void reset() {
        logicProcessor.reset();
    }
}
