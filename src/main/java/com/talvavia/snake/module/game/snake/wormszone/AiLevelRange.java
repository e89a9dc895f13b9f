/*
 * Pairs a level with its weight. AiLenRange.getLevelRange subtracts these weights in list order to
 * pick a level, and getDefault builds its three entries with the two-argument constructor.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import com.google.gson.annotations.SerializedName;

/**
 * AI等级权重配置
 */
public class AiLevelRange {

    @SerializedName("level")
    public int level;

    @SerializedName("weight")
    public int weight;


    public AiLevelRange() {
    }

    public AiLevelRange(int level, int weight) {
        this.level = level;
        this.weight = weight;
    }
}
