/*
 * Holds chat and social limits plus marriage vow texts. Gson reads them whole from
 * "social_config", and the field initializers act as defaults for absent keys.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 社交相关的配置
 */

public class SocialConfig {
    public int broadcast_interval_time = 5;
    public int world_speak_min_star = 10;
    public int world_speak_min_star_v2 = 10;    // 世界说话的开放等级（星星数）
    public int world_speak_interval_time = 30;

    @SerializedName("group_speak_min_star")
    public int group_speak_min_star = 0;

    /**
     * 结婚的一些配置
     */
    @SerializedName("marriage_vow_head")
    public String marriage_vow_head = "";
    @SerializedName("marriage_vow_content")
    public String marriage_vow_content = "";
    @SerializedName("marriage_vow_foot")
    public String marriage_vow_foot = "";

    /**
     * Gson returns null when "social_config" is absent or is JSON null, so callers can receive
     * null here.
     */
    public static SocialConfig parseSocialConfig(JsonObject json, Gson gson) {
        return gson.fromJson(json.get("social_config"), SocialConfig.class);
    }

}
