/*
 * Describes the endless-mode bonus activity. parseConfig maps the "endless_bonus" object onto the
 * annotated fields, and isAvailable checks the device clock against a window measured in seconds.
 * getConfig returns the instance that ActivityConfig stored on ConfigManager's config.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

public final class BonusActConfig {

    @SerializedName("start_time")
    public long start_time;

    @SerializedName("end_time")
    public long end_time;

    @SerializedName("mushroom_imgurl")
    public String mushroom_url;

    @SerializedName("candy_imgurl")
    public String candy_url;

    @SerializedName("box_imgurl")
    public String box_url;

    @SerializedName("candy_animation")
    public String candy_plist;

    @SerializedName("box_animation")
    public String box_plist;

    @SerializedName("box_loop")
    public int box_loop = 0;        //是否循环播放

    @SerializedName("mushroom_id")
    public int mushroom_id;

    /**
     * 盒子播放动画的缩放系数
     */
    @SerializedName("box_scale")
    public float box_scale;

    /**
     * Returns a default instance when the key is missing, is not an object, or fails to
     * deserialize, and the syntax error is only printed. Both times then stay 0, which makes
     * isAvailable false.
     */
    public static BonusActConfig parseConfig(JsonObject actConfig, Gson gson) {
        try {
            if (actConfig.has("endless_bonus") && actConfig.get("endless_bonus").isJsonObject()) {
                return gson.fromJson(actConfig.get("endless_bonus").getAsJsonObject(), BonusActConfig.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new BonusActConfig();
    }

    /**
     * Uses the local clock in seconds with a half-open window: start_time 100 and end_time 200
     * give true from 100 to 199 and false at 200.
     */
    public boolean isAvailable() {
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime >= start_time && currentTime < end_time;
    }

    public static BonusActConfig getConfig() {
        return ConfigManager.getInstance().getmConfig().activityConfig.mBonusActConfig;
    }
}
