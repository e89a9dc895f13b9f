/*
 * Holds one game's AI settings as Gson reads them from the JSON keys in the annotations. It has a
 * GameAiConfig for endless games, one for time-limited games, the shared list of per-level AI
 * behavior, and map and camera factors. Because the class has a no-arg constructor, these initial
 * values stay in place when a key is absent.
 */
package com.talvavia.snake.module.game.snake.difficultAdjust;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 单局游戏内的ai配置
 */
public class AiConfigV2 {

    @SerializedName("ai_config_endless" )
    public GameAiConfig endLessConfig = new GameAiConfig();

    @SerializedName("ai_config_limit" )
    public GameAiConfig limitGameConfig = new GameAiConfig();

    @SerializedName("ai_level_list" )
    public ArrayList<AiLevelConfig> aiLevelConfigs = new ArrayList<>();


    @SerializedName("map_rate" )
    public float map_rate = 4f;

    @SerializedName("map_rate_h" )
    public float map_rate_h = 4f;

    @SerializedName("camera_max_factor" )
    public float camera_max_factor = 1.00057f;


    @SerializedName("camera_min_factor" )
    public float camera_min_factor = 0.5f;

}
