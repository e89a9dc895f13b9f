/*
 * Holds the phone-binding activity window and reward list, read by Gson straight from the
 * "bind_phone_config" key, with an empty default instance when the key is missing.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class BindConfig {

    public long start_time;
    public long end_time;
    public ArrayList<RewardInfo> reward = new ArrayList<>();

    public static BindConfig parse(JsonObject actConfig, Gson gson) {
        if (actConfig.has("bind_phone_config")) {
            return gson.fromJson(actConfig.get("bind_phone_config"), BindConfig.class);
        } else {
            return new BindConfig();
        }
    }
}
