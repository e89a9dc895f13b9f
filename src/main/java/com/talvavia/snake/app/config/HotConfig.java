/*
 * Holds the maintenance window and message sent under "hot_config". parseFromConfig builds it from
 * the root JSON, and getConfig returns the copy kept on the app config.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

public class HotConfig {

    @SerializedName(value = "maintenance_start_time")
    public long maintenance_start_time; //游戏维护开始时间
    @SerializedName(value = "maintenance_end_time")
    public int maintenance_end_time;   //游戏维护结束时间
    @SerializedName(value = "maintenance_toast")
    public String maintenance_toast;


    /**
     * Both ends are inclusive, and curTime must be on the same scale as the stored times because
     * nothing is converted here. With both times at 0, only curTime 0 matches.
     */
    public boolean inMaintenanceTime(long curTime) {
       return curTime >= maintenance_start_time && curTime <= maintenance_end_time;
    }


    /**
     * Null inputs, a missing key or a null result from Gson all give an empty instance, whose zero
     * window matches only time 0.
     */
    public static HotConfig parseFromConfig(JsonObject root, Gson gson) {
        if(root == null || gson == null || !root.has("hot_config")) {
            return new HotConfig();
        }

        HotConfig hotConfig = gson.fromJson(root.get("hot_config"), HotConfig.class);
        if(hotConfig == null) {
            hotConfig = new HotConfig();
        }
        return hotConfig;
    }

    public static HotConfig getConfig() {
        Config appConfig = ConfigManager.getInstance().getmConfig();
        return appConfig.hotConfig;
    }
}
