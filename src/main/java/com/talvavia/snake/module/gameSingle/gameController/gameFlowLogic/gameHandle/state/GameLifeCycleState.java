/*
 * Lists the game's logic stages, from initialisation through birth, death and revival to game
 * over.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.state;

/**
 *Description :游戏逻辑状态管理
 */

public enum GameLifeCycleState {
    OnInit,
    OnReady,
    OnBorn,
    OnDie,
    OnRevive,
    OnOver,
}
