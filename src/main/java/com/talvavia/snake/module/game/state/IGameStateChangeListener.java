/*
 * Receives GameStateCompat's enter and exit calls, once per real state change.
 */
package com.talvavia.snake.module.game.state;

public interface IGameStateChangeListener {
    void onEnterGame();

    void onExitGame();
}
