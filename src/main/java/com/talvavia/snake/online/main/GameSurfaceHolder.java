/*
 * Callback contract for creating and destroying the game surface view, plus access to the current
 * OSnakeSurfaceView.
 */
package com.talvavia.snake.online.main;

import com.talvavia.snake.online.main.controller.GameLogic;

public interface GameSurfaceHolder {
    void onCreateSurfaceView(GameLogic gameLogic);

    void onDestroySurfaceView();

    OSnakeSurfaceView getSnakeSurfaceView();
}
