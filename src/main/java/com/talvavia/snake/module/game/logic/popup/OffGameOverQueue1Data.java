/*
 * Bundles the end-of-game data and score info that the first-queue popup logics read; its fields
 * are package-private, so only this package reads them directly.
 */
package com.talvavia.snake.module.game.logic.popup;

import androidx.annotation.NonNull;

import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;

public class OffGameOverQueue1Data {
    GameEndData endParam;
    OffGameScoreInfo gameScoreInfo;
    public OffGameOverQueue1Data(@NonNull GameEndData endParam, @NonNull OffGameScoreInfo gameScoreInfo) {
        this.endParam = endParam;
        this.gameScoreInfo = gameScoreInfo;
    }
}
