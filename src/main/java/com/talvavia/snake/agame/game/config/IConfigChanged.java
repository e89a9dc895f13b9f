/*
 * A callback that is handed the AGameStageConfig when the config changes.
 */
package com.talvavia.snake.agame.game.config;

public interface IConfigChanged {
    void onConfigChanged(AGameStageConfig config);
}
