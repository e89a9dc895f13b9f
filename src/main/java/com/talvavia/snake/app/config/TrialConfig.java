/*
 * Holds the trial_config time windows from the config JSON and checks whether the corrected server
 * time, divided by 1000, lies inside the trial window or the icon window. If the key is absent,
 * every bound stays 0.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.net.ServerTimeHelper;

public class TrialConfig {
    @SerializedName(value = "end_time")
    public long endTime;
    @SerializedName(value = "icon_end_time")
    public long icon_end_time;
    @SerializedName(value = "icon_start_time")
    public long icon_start_time;
    @SerializedName(value = "start_time")
    public long startTime;

    /**
     * Returns a default instance rather than null when the section is missing. A present but
     * non-object value makes getAsJsonObject throw.
     */
    public static TrialConfig parseFromConfigJson(JsonObject jsonObject, Gson mGson) {
        if (!jsonObject.has("trial_config")) {
            return new TrialConfig();
        }
        return mGson.fromJson(jsonObject.get("trial_config").getAsJsonObject(), TrialConfig.class);
    }

    public boolean isActiveTime() {
        long now = ServerTimeHelper.getCorrectTime() / 1000;
        // Both bounds are inclusive. With startTime 100 and endTime 200, a now of 100 or 200 is
        // active and 201 is not.
        if (now < startTime || now > endTime) {
            return false;
        }
        return true;
    }

    public boolean isIconActiveTime() {
        long now = ServerTimeHelper.getCorrectTime() / 1000;
        if (now < icon_start_time || now > icon_end_time) {
            return false;
        }
        return true;
    }
}
