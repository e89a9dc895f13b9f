/*
 * Holds one stage's AI settings parsed from JSON: the per-type configs plus shared electricity and
 * missile settings. getAiConfigByType scans the list for a matching ai_type and caches each hit in
 * a SparseArray, so later lookups for that type skip the scan.
 */
package com.talvavia.snake.agame.game.config;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AAIConfig {
    @SerializedName("ai_type_list")
    public List<AAiTypeConfig> aiTypeConfigs = new ArrayList<AAiTypeConfig>();

    @SerializedName("electricity_config")
    public AAiElectricityConfig electricityConfig = new AAiElectricityConfig();
    @SerializedName("missile_config")
    public AAiMissileConfig missileConfig = new AAiMissileConfig();

    private SparseArray<AAiTypeConfig> cacheConfigs = new SparseArray<>(); // 保存已经使用过的 config

    public AAiTypeConfig getAiConfigByType(int ai_type) {
        if (cacheConfigs.indexOfKey(ai_type) >= 0) {
            return cacheConfigs.get(ai_type);
        }
        for (AAiTypeConfig aiTypeConfig : aiTypeConfigs) {
            if (aiTypeConfig.ai_type == ai_type) {
                cacheConfigs.put(ai_type, aiTypeConfig);
                return aiTypeConfig;
            }
        }
        // A miss is not cached, so each call for an absent type returns a fresh config with only
        // ai_type set and the other fields at their defaults.
        return new AAiTypeConfig(ai_type);
    }
}
