/*
 * Top-level game settings read from JSON: food and stone counts, map size, player start length,
 * fury and prop values, the player's electricity and shock configs, the timed stage list and the
 * AI level table. AGameStageHelper reads stageConfigs and aAiLevelConfigs from this class through
 * ConfigManager's lifeModeConfig.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AGameServerConfig {
    @SerializedName("food_count")
    public int peas_count = 450; // 食物数量（Fixed 0）
    @SerializedName("self_start_len")
    public int snake_start_len = 80; // 用户初始长度（Fixed 0）
    @SerializedName("map_width")
    public float map_width = 8; // 地图宽度（Fixed 1）
    @SerializedName("map_height")
    public float map_height = 8; // 地图高度（Fixed 1）
    @SerializedName("stage_configs")
    public List<AGameStageConfig> stageConfigs = new ArrayList<>(); // 游戏时间阶段

    @SerializedName("ai_level_list")
    public List<AAiLevelConfig> aAiLevelConfigs = new ArrayList<>(); // AI_Level 表（Fixed 2）

    @SerializedName("self_electricity_config")
    public AAiElectricityConfig selfElectricityConfig = new AAiElectricityConfig(); // 用户闪电配置

    @SerializedName("shock_config")
    public AShockConfig shockConfig = new AShockConfig(); // 冲击配置

    @SerializedName("prop_fury_electricity")
    public int prop_fury_electricity = 500; // 道具增加狂暴条（Fixed 0）
    @SerializedName("prop_kill_fury")
    public int prop_kill_fury = 100; // 击杀 AI 增加狂暴条（Fixed 0）
    @SerializedName("stone_relive_time")
    public float stone_relive_time = 30; // 石墩重生时间（Fixed 0）
    @SerializedName("stone_count")
    public int stone_count = 20; // 石墩数量（Fixed 0）
    @SerializedName("eat_efficiency")
    public float increase_food_effect_rate = 5 / 100f; // 增加吃食物的倍数（Fixed 1）
    /**
     * This is a percentage value, 30 by default, unlike increase_food_effect_rate, which is a
     * fraction such as 0.05.
     */
    @SerializedName("speed_up_reduce")
    public float speed_cost_effect_rate_percent = 30f; // 加速消耗百分比（Fixed 1）
    @SerializedName("helmet_limit_count")
    public int helmet_limit_count = 2; // 头盔数量限制（Fixed 0）

    /**
     * -1 means unset, so, unlike the 0 markers in the AI configs, a computed 0 is still cached.
     */
    private int stone_relive_frame_count = -1;


    public int getStoneRefreshFrameCount() {
        if (stone_relive_frame_count == -1) {
            // The default of 30 gives 1800; later changes to stone_relive_time are not reflected
            // once this value is cached.
            stone_relive_frame_count = (int) (stone_relive_time * 60.0F);
        }
        return stone_relive_frame_count;
    }

}
