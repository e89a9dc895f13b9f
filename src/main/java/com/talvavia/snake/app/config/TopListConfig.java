package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaderboard settings from "top_list_config": the provinces offered for the regional board.
 * Never null; a missing or broken key gives an empty list.
 */
public class TopListConfig {
    @SerializedName("province_list")
    public List<String> provinceList = new ArrayList<>();

    public static TopListConfig parseSocialConfig(JsonObject data, Gson gson) {
        TopListConfig config = null;
        try {
            if (data != null && data.has("top_list_config") && data.get("top_list_config").isJsonObject()) {
                config = gson.fromJson(data.get("top_list_config"), TopListConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config == null) {
            config = new TopListConfig();
        }
        if (config.provinceList == null) {
            config.provinceList = new ArrayList<>();
        }
        return config;
    }
}
