/*
 * Pairs an AI level number with how many AIs of that level a length band uses. It also holds a
 * slot for the resolved AiLevelConfig, which GameAiConfigManager fills the first time it looks the
 * level up.
 */
package com.talvavia.snake.module.game.snake.difficultAdjust;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏内AI等级配置等配置
 */

public class GameAiLevelConfig {

    //这一等级的AI数目
    @SerializedName("ai_count" )
    public int aiCount = 5;

    @SerializedName("level" )
    public int level = 1;

    /**
     * Stays null until GameAiConfigManager.getAiLevelConfig stores the config it looked up for
     * level.
     */
    public AiLevelConfig aiLevelConfig;

    public GameAiLevelConfig() {
        this.aiCount = 5;
        this.level = 1;
    }

    public GameAiLevelConfig(int aiCount, int level) {
        this.aiCount = aiCount;
        this.level = level;
    }
}
