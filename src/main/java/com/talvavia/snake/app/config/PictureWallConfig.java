/*
 * Holds photo-wall settings parsed from "photo_wall": an activity with time bounds, levels, icon
 * windows and a guardian section, plus the wall text. parseConfig falls back to an empty instance
 * whose activity is null. Every time check converts corrected server time from milliseconds to
 * seconds and compares it with second-based bounds.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.List;

public class PictureWallConfig {
    @SerializedName("activity")
    public Activity activity;
    @SerializedName("photo_wall_text")
    public String photoWallText;

    public static PictureWallConfig parseConfig(JsonObject jsonObject, Gson gson) {
        try {
            // Gson parses only when the key exists and holds an object. Any other shape, or a
            // JsonSyntaxException, which is printed, gives an empty instance. A null jsonObject
            // would throw here.
            if (jsonObject.has("photo_wall") && jsonObject.get("photo_wall").isJsonObject()) {
                return gson.fromJson(jsonObject.get("photo_wall").getAsJsonObject(), PictureWallConfig.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new PictureWallConfig();
    }

    public static class Activity {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        @SerializedName("lastest_end_time")
        public long lastestEndTime;
        @SerializedName("like_reward_limit")
        public int likeRewardLimit;
        @SerializedName("exp_name")
        public String expName;
        @SerializedName("levels")
        public List<LevelsItem> levels;
        @SerializedName("reset_text")
        public String resetText;
        @SerializedName("upgrade_text")
        public String upgradeText;
        @SerializedName("activity_text")
        public String activityText;
        @SerializedName("title_url")
        public String titleUrl;
        @SerializedName("media_url")
        public String mediaUrl;
        @SerializedName("gift_id")
        public int giftId;
        @SerializedName("icon_config")
        public List<IconConfig> iconConfigList;
        @SerializedName("guardian")
        public Guardian guardian;

        /**
         * Returns the first icon, in list order, whose window contains the current time, so when
         * windows overlap the earlier entry wins. Returns null when the list is null, empty, or
         * has no active entry.
         */
        public IconConfig getIconConfig() {
            if (iconConfigList == null || iconConfigList.isEmpty()) return null;
            for (IconConfig config : iconConfigList) {
                if (config.inActiveTime()) {
                    return config;
                }
            }
            return null;
        }

        /**
         * Both bounds are inclusive. With startTime 100 and endTime 200, both 200 and 100 count as
         * active and 201 does not. lastestEndTime is not part of this check.
         */
        public boolean inActive() {
            long currentTime = ServerTimeHelper.getCorrectTime() / 1000;
            if (currentTime >= startTime && currentTime <= endTime) {
                return true;
            }
            return false;
        }
    }

    public static class Guardian {
        @SerializedName("continue_img")
        public String continueImg;
        @SerializedName("middle_item_id")
        public int middleItemId;
        @SerializedName("continue_sec")
        public int continueSec;
        @SerializedName("anim_type")
        public int animType;
        @SerializedName("anim_url")
        public String animUrl;
        @SerializedName("start_time")
        public long startTime;

        /**
         * Has no end bound, so the guardian stays started from startTime onward. A missing
         * start_time leaves it at 0, which counts as started.
         */
        public boolean isStart() {
            long currentTime = ServerTimeHelper.getCorrectTime() / 1000;
            return currentTime >= startTime;
        }
    }

    public static class IconConfig {
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("btn_url")
        public String btnUrl;

        /**
         * Inclusive window like the activity check. getIconConfig relies on it to choose the icon
         * to show.
         */
        public boolean inActiveTime() {
            long currentTime = ServerTimeHelper.getCorrectTime() / 1000;
            if (currentTime >= startTime && currentTime <= endTime) {
                return true;
            }
            return false;
        }
    }

    /**
     * One level of the activity, with its exp value, chest id, image and animation fields, and the
     * name of its like reward.
     */
    public static class LevelsItem {
        @SerializedName("level")
        public int level;
        @SerializedName("exp")
        public int exp;
        @SerializedName("chest_id")
        public int chestId;
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("anim_type")
        public int animType;
        @SerializedName("anim_url")
        public String animUrl;
        @SerializedName("like_reward_name")
        public String likeRewardName;
    }

}
