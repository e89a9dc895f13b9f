package com.talvavia.snake.module.game.snake.wormszone;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * AI出生的长度区间配置
 */
public class AiLenRange {

    @SerializedName("id")
    public int id;

    @SerializedName("min_length")
    public int min_length;

    @SerializedName("max_length")
    public int max_length;

    @SerializedName("weight")
    public int weight;


    @SerializedName("initial_count")
    public int initial_count;

    @SerializedName("max_count")
    public int max_count = 20;

    @SerializedName("level_list")
    public List<AiLevelRange> level_list = new ArrayList<>();

    private int levelWeight = -1;

    /**
     * Fallback range with three levels of equal weight 20, for a total of 60.
     */
    public static AiLenRange getDefault() {
        AiLenRange aiLenRange = new AiLenRange();
        aiLenRange.min_length = 100;
        aiLenRange.max_length = 3000;
        aiLenRange.weight = 100;
        aiLenRange.max_count = 30;
        aiLenRange.level_list.add(new AiLevelRange(1, 20));
        aiLenRange.level_list.add(new AiLevelRange(2, 20));
        aiLenRange.level_list.add(new AiLevelRange(3, 20));
        return aiLenRange;
    }

    /**
     * Subtracts each level's weight from per until per fits, upper bound exclusive. With weights
     * 20,20,20, per 0..19 gives level 1, 20..39 level 2, 40..59 level 3; a negative per gives the
     * first entry. A larger per is logged and falls back to the last entry, or to a new level-1
     * range if the list is empty.
     */
    public AiLevelRange getLevelRange(int per) {
        int tempWeight = per;
        for (AiLevelRange aiLevelWeight : level_list) {
            if (tempWeight < aiLevelWeight.weight) {
                return aiLevelWeight;
            } else {
                tempWeight -= aiLevelWeight.weight;
            }
        }
        CrashLog.logException(new InvalidParameterException(" getLevelRange2 null "+tempWeight + " weight " + per + new Gson().toJson(this.level_list)));
        if (level_list.size() > 0) {
            return level_list.get(level_list.size() - 1);
        } else {
            return new AiLevelRange(1, 20);
        }
    }

    /**
     * -1 marks "not computed yet". The sum is cached on the first call, so later changes to
     * level_list are not reflected.
     */
    public int getLevelWeight() {
        if (levelWeight == -1) {
            levelWeight = 0;
            for (AiLevelRange levelRange : level_list) {
                levelWeight += levelRange.weight;
            }
        }
        return levelWeight;
    }
}
