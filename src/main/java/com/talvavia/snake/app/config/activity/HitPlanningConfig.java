/*
 * Holds the hit-planning entry's window, supported version and icon, parsed from "hit_config".
 * getHitPlanningConfig reads the instance held on ConfigManager's config. The two time checks
 * compare server-corrected seconds inclusively against the play end time and the display end time.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.ServerTimeHelper;

public class HitPlanningConfig {

    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("show_end_time")
    public long showEndTime;
    @SerializedName("support_version")
    public String supportVersion;
    @SerializedName("icon_url")
    public String iconUrl;

    /**
     * Returns a new default when the stored field is null, and that instance is not saved back.
     * Each such call therefore gets a fresh object, whose zero times fail both checks.
     */
    public static HitPlanningConfig getHitPlanningConfig() {
        HitPlanningConfig mHitPlanningConfig = ConfigManager.getInstance().getmConfig().mHitPlanningConfig;
        if (mHitPlanningConfig == null) {
            return new HitPlanningConfig();
        }
        return mHitPlanningConfig;
    }

    /**
     * A missing, non-object or malformed "hit_config" all yield a default; syntax errors are only
     * printed.
     */
    public static HitPlanningConfig parseConfig(JsonObject actConfig, Gson gson) {
        try {
            if (actConfig.has("hit_config") && actConfig.get("hit_config").isJsonObject()) {
                return gson.fromJson(actConfig.get("hit_config").getAsJsonObject(), HitPlanningConfig.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new HitPlanningConfig();
    }

    public boolean inActiveShowTime() {
        long correctTimeSeconds = ServerTimeHelper.getCorrectTime() / 1000L;

        return startTime <= correctTimeSeconds && showEndTime >= correctTimeSeconds;
    }


    public boolean inActiveTime() {
        long correctTimeSeconds = ServerTimeHelper.getCorrectTime() / 1000L;

        return startTime <= correctTimeSeconds && endTime >= correctTimeSeconds;
    }
}
