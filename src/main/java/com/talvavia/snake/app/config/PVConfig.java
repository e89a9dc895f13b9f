/*
 * Reads the optional "pv_config" object into a PVConfig through Gson. Null arguments, a missing
 * key or a null parse result all yield a default instance whose ints are zero and whose animUrl is
 * null, so the method never returns null.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class PVConfig {
    @SerializedName("id")
    public int id;
    @SerializedName("times")
    public int times;
    @SerializedName("force_watch_time")
    public int forceTime;
    @SerializedName("anim_type")
    public int animType;
    @SerializedName("anim_url")
    public String animUrl;

    public static PVConfig parseFromConfig(JsonObject jsonObject, Gson gson) {
        PVConfig pvConfig = new PVConfig();
        if (jsonObject == null || gson == null) {
            return pvConfig;
        }
        if (!jsonObject.has("pv_config")) {
            return pvConfig;
        }
        pvConfig = gson.fromJson(jsonObject.get("pv_config"), PVConfig.class);
        if (pvConfig == null) {
            pvConfig = new PVConfig();
        }
        return pvConfig;
    }
}
