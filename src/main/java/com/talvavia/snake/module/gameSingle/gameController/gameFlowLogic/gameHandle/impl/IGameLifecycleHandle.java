/*
 * Declares the game-flow operations: running work on the logic thread, ending on a GameOverReason,
 * pause, resume, restart and release, and the born, revive and die steps, along with reading the
 * current GameLifeCycleState.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl;

import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.state.GameLifeCycleState;

/**
 * Description : 游戏生命周期管理 [game]
 */
public interface IGameLifecycleHandle {

    // var
    enum GameOverReason {
        /**
         * 时间到
         */
        TimeEnd,
        /**
         * 蛇死
         */
        SnakeDead
    }

    // function
    void runOnLogicThread(Runnable action);

    /**
     * LimitGameHandle calls this with TimeEnd from inside runOnLogicThread.
     */
    void onGameOverForTimeOver(GameOverReason reason);

    void onGameRestart();

    void onGameResume();

    void onGamePause();

    void release();

    GameLifeCycleState getGameState();

    void onBorn();

    void onRevive();

    void onDie();
}
