/*
 * Gson-bound born settings for one difficulty level: length pools, score pools, and the float
 * parameters for dynamic AI scoring. useDynamicScore switches that scoring on only when both pool
 * lists have entries.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 不同难度等级下的AI出生配置
 */
public class AiBornConfig {
    /**
     * AI蛇出生的长度分区
     */
    @SerializedName("ai_born_pools")
    public ArrayList<AiLenRange> aiBornPools = new ArrayList<>();

    /**
     * AI的得分范围
     */
    @SerializedName("score_pools")
    public ArrayList<AiScoreRange> aiScorePools = new ArrayList<>();

    /**
     * 动态AI得分
     */
    @SerializedName("k_max_limit")
    public float kMaxLimit;

    @SerializedName("k_min_limit")
    public float kMinLimit;

    @SerializedName("k_pow")
    public float kPow;

    @SerializedName("get_score_speed")
    public float getScoreSpeed;

    @SerializedName("init_level_score")
    public float initLevelScore;

    @SerializedName("time_weight")
    public float timeWeight;

    @SerializedName("score_weight")
    public float scoreWeight;

    @SerializedName("score_refresh_time")
    public int scoreRefreshTime;

    /**
     * Both lists start empty, so if either key is missing the result is false. An explicit JSON
     * null also gives false because of the null checks.
     */
    public boolean useDynamicScore() {
        return aiBornPools != null && aiBornPools.size() > 0 && aiScorePools != null && aiScorePools.size() > 0;
    }

}
