/*
 * Root of the pass configuration. parseConfig picks the pass_check or pass_check_v2 section of a
 * JSON object and deserializes it with a Gson that GsonStore builds for that version. Sub-configs
 * start as default instances, so a fresh object can be used as is.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.battlepass.BattleRankReward;
import com.talvavia.snake.model.manager.GsonStore;

import java.util.List;

/**
 * 通行证配置
 */
public class PassCheckConfig {

    /**
     * These default sub-configs remain in place whenever the JSON lacks their keys.
     */
    @SerializedName("common")
    public PassCommonConfig commonConfig = new PassCommonConfig();
    @SerializedName("task_config")
    public PassTaskConfig task_config = new PassTaskConfig();
    @SerializedName("item_id")
    public int item_id;
    @SerializedName("max_break_level")
    public int max_break_level; // 最大可以突破的等级
    @SerializedName("reward_config")
    public PassRewardConfig rewardConfig = new PassRewardConfig();
    @SerializedName("total_reward")
    public List<BattleRankReward> rankRewards; // 总奖励

    public PassStoreConfig storeConfig = new PassStoreConfig(); // 通行证商店

    public PassStoreConfigV2 storeConfigV2 = new PassStoreConfigV2(); // 通行证商店


    /**
     * 按版本解析通行证配置，缺失时返回默认配置
     **/
    public static PassCheckConfig parseConfig(JsonObject jsonObject, Gson gson, boolean isV2) {
        String key = isV2 ? "pass_check_v2" : "pass_check";
        PassCheckConfig config = null;
        // A missing key and a null Gson result both fall back to a new default config, so the
        // caller never receives null.
        if (jsonObject.has(key)) {
            Gson gsonWithBp = GsonStore.createGsonForBp(isV2);
            config = gsonWithBp.fromJson(jsonObject.getAsJsonObject(key), PassCheckConfig.class);
        }
        return config == null ? new PassCheckConfig() : config;
    }

}
