package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Where the secondary config file (texts such as the addiction notices) is downloaded from.
 * Never null: a missing or broken "sub_config" key gives an empty URL.
 */
public class SubConfig {
    @SerializedName("sub_config")
    public String sub_config = "";

    public static SubConfig parse(JsonObject data, Gson gson) {
        SubConfig config = new SubConfig();
        try {
            if (data != null && data.has("sub_config") && data.get("sub_config").isJsonPrimitive()) {
                config.sub_config = data.get("sub_config").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
