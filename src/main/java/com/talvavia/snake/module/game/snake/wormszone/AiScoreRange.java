/*
 * Holds a score band with an AI count and a list of weighted pool ids, bound by Gson. getWeights
 * gives the total weight of the list, which a weighted pick over pool_list can use as its range.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * AI得分范围配置
 */
public class AiScoreRange {

    @SerializedName("min_score")
    public float min_score;

    @SerializedName("max_score")
    public float max_score;

    public int id;

    @SerializedName("ai_count")
    public int ai_count;

    @SerializedName("pool_list")
    public List<AiScoreWeight> pool_list = new ArrayList<>();

    /**
     * Set to -1 until getWeights runs. After that it holds the sum, so pool_list changes made
     * later are not seen.
     */
    private int weight = -1;

    /**
     * Only ai_count is set, so pool_list stays empty and getWeights returns 0 for this instance.
     */
    public static AiScoreRange createDefault() {
        AiScoreRange config = new AiScoreRange();
        config.ai_count = 34;
        return config;
    }

    public int getWeights() {
        if (weight == -1) {
            weight = 0;
            for (AiScoreWeight aiScoreWeight : pool_list) {
                weight += aiScoreWeight.weight;
            }
        }
        return this.weight;
    }

    public static class AiScoreWeight {
        @SerializedName("id")
        public int id;

        @SerializedName("weight")
        public int weight;

    }
}
