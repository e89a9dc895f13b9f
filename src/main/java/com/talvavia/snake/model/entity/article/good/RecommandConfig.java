/*
 * Gson-mapped recommendation setup with four goods lists (high, low, hand and consume, by JSON
 * key) and three counts: total, high and low. copy builds a detached instance so that callers can
 * edit its lists without touching the source lists.
 */
package com.talvavia.snake.model.entity.article.good;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecommandConfig {
    @SerializedName("high_recommend_list")
    public List<RecommandGoodConfig> highItems = new ArrayList<>();
    @SerializedName("lower_recommend_list")
    public List<RecommandGoodConfig> lowItems = new ArrayList<>();
    @SerializedName("hand_recommend_list")
    public List<RecommandGoodConfig> hightestItems = new ArrayList<>();
    @SerializedName("consume_recommend_list")
    public List<RecommandGoodConfig> backItems = new ArrayList<>();
    @SerializedName("total_limit")
    public int total;
    @SerializedName("high_num")
    public int highTotal;
    @SerializedName("lower_num")
    public int lowTotal;

    /**
     * This is a shallow copy: the new lists hold the same RecommandGoodConfig references, so
     * changing an element shows in both. A null list in the source becomes an empty list in the
     * copy, and config itself must be non-null.
     */
    public static RecommandConfig copy(RecommandConfig config) {
        RecommandConfig recommandConfig = new RecommandConfig();
        if (config.backItems != null) {
            recommandConfig.backItems.addAll(config.backItems);
        }
        if (config.lowItems != null) {
            recommandConfig.lowItems.addAll(config.lowItems);
        }
        if (config.hightestItems != null) {
            recommandConfig.hightestItems.addAll(config.hightestItems);
        }
        if (config.highItems != null) {
            recommandConfig.highItems.addAll(config.highItems);
        }
        recommandConfig.total = config.total;
        recommandConfig.highTotal = config.highTotal;
        recommandConfig.lowTotal = config.lowTotal;
        return recommandConfig;
    }
}
