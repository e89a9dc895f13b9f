/*
 * Callback interface through which the game reports length, kill, ranking, fps, game-over and
 * speed-limit events, carrying GuideSnakeInfo data.
 */
package com.talvavia.snake.module.game;

import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;

import java.util.ArrayList;

public interface IGameStatusCallback {
    void onSnakeLengthChange(GuideSnakeInfo player);

    void onKillAi();

    void onRefreshRank(ArrayList<GuideSnakeInfo> rankList);

    void onFPSRefresh(float fps);

    void onGameOver(boolean isWin, boolean isTimeOut);

    void onSpeedLimit();
}
