/*
 * Holds a Gson-bound food floater event config: per-floater entries, refresh rules, the event and
 * icon time windows, and a homepage icon and link. parseConfig and parseConfigV2 take a parent
 * JSON object, bind the object found under endless_floating or endless_floating_v2, and otherwise
 * return an empty instance whose lists and strings are null and whose times are 0. inActive and
 * inIconActive check the current corrected server time against the matching window.
 */
package com.talvavia.snake.module.game.snake.foodfloater;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.List;

public class FoodFloaterConfig {

    /**
     * No initializer, so this stays null when the key is absent, and on the empty instance that
     * the parse methods return as a fallback.
     */
    @SerializedName("floating_config")
    public List<FloatingConfig> floatingConfigs;

    /**
     * Null when absent, like floatingConfigs; check for null before calling isValid on it.
     */
    @SerializedName("floating_refresh_config")
    public FloatingRefreshConfig floatingRefreshConfig; // 食物浮游物最外层相关控制配置

    @SerializedName("act_id")
    public String actId; // 活动 ID

    @SerializedName("homepage_icon")
    public String homepageIcon; // 首页 icon

    @SerializedName("start_time")
    public long startTime; // 食物浮游物活动开始时间（秒）

    @SerializedName("end_time")
    public long endTime; // 食物浮游物活动结束时间（秒）

    @SerializedName("icon_start_time")
    public long icon_start_time; // icon 展示开始时间（秒）

    @SerializedName("icon_end_time")
    public long icon_end_time; // icon 展示结束时间（秒）

    @SerializedName("homepage_url")
    public String homepageUrl; // 首页跳转地址

    public static FoodFloaterConfig parseConfig(JsonObject jsonObject, Gson gson) {
        try {
            // A missing key, or a value that is an array, a primitive or JSON null, skips Gson and
            // falls through to the empty instance.
            if (jsonObject.has("endless_floating")) {
                if (jsonObject.get("endless_floating").isJsonObject()) {
                    return gson.fromJson(jsonObject.get("endless_floating").getAsJsonObject(), FoodFloaterConfig.class);
                }
            }
        } catch (JsonSyntaxException e) {
            // A syntax error during binding is printed and then handled like a missing key, by
            // returning the empty instance.
            e.printStackTrace();
        }
        return new FoodFloaterConfig();
    }

    /**
     * Same flow as parseConfig, reading endless_floating_v2 instead and binding into the same
     * class.
     */
    public static FoodFloaterConfig parseConfigV2(JsonObject jsonObject, Gson gson) {
        try {
            if (jsonObject.has("endless_floating_v2")) {
                if (jsonObject.get("endless_floating_v2").isJsonObject()) {
                    return gson.fromJson(jsonObject.get("endless_floating_v2").getAsJsonObject(), FoodFloaterConfig.class);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new FoodFloaterConfig();
    }


    public static class FloatingConfig {

        public static final int MAP_ALL = 0;
        public static final int MAP_ENDLESS = 1;
        public static final int MAP_BONUS = 2;

        @SerializedName("id")
        public int id;

        @SerializedName("desc")
        public String desc;

        @SerializedName("type")
        public int type;

        @SerializedName("type_desc")
        public String typeDesc;

        @SerializedName("name")
        public String name;

        @SerializedName("add_score")
        public int addScore;

        @SerializedName("first_add_score")
        public int firstAddScore; // 首次获取的分

        @SerializedName("time_limit")
        public long timeLimit; // 时间限制

        @SerializedName("unlock_rate")
        public int unlockRate; // 解锁概率

        @SerializedName("lock_rate")
        public int lockRate; // 锁定概率

        @SerializedName("relive_limit")
        public int reliveLimit; // 复活限制

        @SerializedName("length_limit")
        public long lengthLimit; // 长度限制

        @SerializedName("map")
        public int map; // 使用的地图

        @SerializedName("need_num")
        public int needNum; // 需要的数量

        @SerializedName("diamond_limit")
        public int diamondLimit; // 钻石限制

        @SerializedName("illustrate_limit")
        public int illustrateLimit; // 图鉴限制

        /**
         * Gson builds this class through its no-arg constructor, so the 1f default stays when
         * img_scale is missing.
         */
        @SerializedName("img_scale")
        public float imgScale = 1f; // 图片缩放

        @SerializedName("is_rare")
        public int isRare; // 是否稀有浮游物

        @SerializedName("period")
        public String period; // 时间段

        @SerializedName("reward")
        public List<RewardInfo> reward;

    }

    public static class FloatingRefreshConfig {

        @SerializedName("refresh_interval")
        public List<Integer> refreshInterval; // 刷新的时间间隔

        @SerializedName("floating_kind")
        public List<Integer> floatingKind; // 浮游物刷新品类

        @SerializedName("floating_num")
        public List<Integer> floatingNum; // 浮游物刷新数量

        @SerializedName("floating_range")
        public int floatingRange; // 浮游物在地图中的刷新区域范围

        /**
         * Requires all three lists to be present, non-empty and of equal length. For example,
         * sizes 3, 3, 3 pass, while sizes 3, 3, 2 or an empty floatingNum fail.
         */
        public boolean isValid() {
            if (refreshInterval == null || refreshInterval.isEmpty()) {
                return false;
            }
            if (floatingKind == null || floatingKind.isEmpty()) {
                return false;
            }
            if (floatingNum == null || floatingNum.isEmpty()) {
                return false;
            }
            return refreshInterval.size() == floatingKind.size()
                    && floatingKind.size() == floatingNum.size();
        }
    }

    /**
     * Divides the helper's time by 1000 and checks it against startTime..endTime, inclusive at
     * both ends. On a fallback instance both bounds are 0, so any positive time reports inactive.
     */
    public boolean inActive() {
        long now = ServerTimeHelper.getCorrectTime() / 1000;
        return now >= startTime && now <= endTime;
    }

    /**
     * Uses the separate icon window with the same inclusive test, so the icon can show outside the
     * startTime..endTime window.
     */
    public boolean inIconActive() {
        long now = ServerTimeHelper.getCorrectTime() / 1000;
        return now >= icon_start_time && now <= icon_end_time;
    }

}
