/*
 * Tracks whether the host Activity is currently paused or resumed.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.state;

/**
 * Description :游戏整个生命周期状态管理 [Activity] 和Activity同步生命周期
 */
public enum ActivityLifeCycleState {
    OnPause,
    OnResume,
}
