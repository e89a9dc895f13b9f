/*
 * Configures the AI mix for one band of snake length. start_length (held in factor) is where the
 * band begins. Each GameAiLevelConfig entry says how many AIs of which level appear in it.
 * GameAiConfigManager picks a band by comparing a length against factor, and getTotal sums the AI
 * counts.
 */
package com.talvavia.snake.module.game.snake.difficultAdjust;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 某长度范围的配置
 */
public class GameAdjustRangeConfigV2 {

    /**
     * The default is Integer.MAX_VALUE, so a band parsed without start_length is never chosen by
     * any length below that value. Because the managers scan the bands in order, it also ends the
     * scan when reached.
     */
    @SerializedName("start_length" )
    public int factor = Integer.MAX_VALUE;

    @SerializedName("game_ai_level_configs" )
    public ArrayList<GameAiLevelConfig> gameAiLevelConfigs = new ArrayList<>();

    /**
     * Caches the AI count sum; it is treated as not yet computed while it is zero or negative.
     */
    int total = 0;

    /***
     * @return 配置还有AI总数目
     */
    public int getTotal() {
        // After the first positive sum, later edits to gameAiLevelConfigs do not change the
        // result. A null list returns the cached value unchanged, which is 0 unless a sum was
        // stored earlier.
        if (gameAiLevelConfigs == null || total > 0) {
            return total;
        }
        for (GameAiLevelConfig config : gameAiLevelConfigs) {
            total += config.aiCount;
        }
        return total;
    }

    public static GameAdjustRangeConfigV2 createDefault() {
        GameAdjustRangeConfigV2 configV2 = new GameAdjustRangeConfigV2();
        // A start of 0 lets the default band match any non-negative length. Its three entries add
        // up to 20 AIs, all at level 1.
        configV2.factor = 0;
        configV2.gameAiLevelConfigs.add(new GameAiLevelConfig(12, 1));
        configV2.gameAiLevelConfigs.add(new GameAiLevelConfig(5, 1));
        configV2.gameAiLevelConfigs.add(new GameAiLevelConfig(3, 1));
        return configV2;
    }

    public int getFactor() {
        return factor;
    }
}
