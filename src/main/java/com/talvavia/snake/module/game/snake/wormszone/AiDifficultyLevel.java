/*
 * Describes one difficulty tier, with a start and end score, its own length ranges and a nested
 * born config. useDynamicScore passes the question on to that born config.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * AI难度等级配置
 */
public class AiDifficultyLevel {
    @SerializedName("level")
    public int level;

    @SerializedName("start_score")
    public float startScore;

    @SerializedName("end_score")
    public float endScore;

    @SerializedName("ai_length_range")
    public ArrayList<AiLenRange> aiLenRanges = new ArrayList<>();

    @SerializedName("ai_born")
    public AiBornConfig aiBorn = new AiBornConfig();

    /**
     * If ai_born is JSON null, this returns false instead of throwing.
     */
    public boolean useDynamicScore() {
        return aiBorn != null && aiBorn.useDynamicScore();
    }
}
