/*
 * Bridges frame-rate callbacks from the graphics library to an IGameStatusChangeListener,
 * forwarding the display rate to onFPSRefresh and the game-logic rate to onGameFPSRefresh. The
 * listener is fixed at construction.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener;

import com.talvavia.libgl.factory.FpsWithLogicListener;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.impl.IGameStatusChangeListener;

/**
 * @Description : 游戏帧率监听
 */
public class GameFpsListener implements FpsWithLogicListener {
    private IGameStatusChangeListener statusChangeListener;

    public GameFpsListener(IGameStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    public IGameStatusChangeListener getStatusChangeListener() {
        return statusChangeListener;
    }

    @Override
    public void onFpsChange(float fps) {
        // A null listener is allowed; rate updates are then dropped instead of throwing.
        if (statusChangeListener != null) {
            statusChangeListener.onFPSRefresh(fps);
        }
    }

    @Override
    public void onGameFpsChange(float fps) {
        if (statusChangeListener != null) {
            statusChangeListener.onGameFPSRefresh(fps);
        }
    }
}
