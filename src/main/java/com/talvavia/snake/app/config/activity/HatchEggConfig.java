/*
 * Configures the egg-hatching activity. parseConfig deserializes "hatch_egg", and isActive
 * requires all three of the disappear switch, the start/finish window in server-corrected seconds
 * and a non-empty egg list. Each EggLevelInfo holds one level's hatch time, collection need,
 * diamond value and rewards.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.List;

public class HatchEggConfig {

    @SerializedName("intro")
    public String desc;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("finish_time")
    public long endTime;
    @SerializedName("bg_url")
    public String bg_url;
    @SerializedName("title_url")
    public String title_url;
    @SerializedName("egg_list")
    public List<EggLevelInfo> eggList;
    /**
     * Gson keeps this initializer value when the payload lacks the key, because the class has a
     * no-argument constructor.
     */
    @SerializedName("title_desc")
    public String title_desc = "玩无尽模式集糖果可获得彩蛋";

    @SerializedName("ad_reduce_second")
    public int adReduceSecond;

    @SerializedName("reward_review_url")
    public String rewardReviewUrl;
    @SerializedName("reward_review_list")
    public List<RewardInfo> rewardReviewList;

    @SerializedName("disappear")
    public int disappear;   // 0-活动开启，1-隐藏活动

    @SerializedName("disappear_time")
    public long disappearTime;

    public static HatchEggConfig parseConfig(JsonObject actConfig, Gson gson) {
        HatchEggConfig hatchEggConfig;
        hatchEggConfig = actConfig.has("hatch_egg") ? gson.fromJson(actConfig.getAsJsonObject("hatch_egg"), HatchEggConfig.class) : null;
        // A null result from Gson is replaced by a default, whose zero window and null eggList
        // make isActive false.
        return hatchEggConfig == null ? new HatchEggConfig() : hatchEggConfig;
    }

    public boolean isActiveTime() {
        long nowTime = ServerTimeHelper.getCorrectTime() / 1000;
        // Half-open window: startTime is inclusive and endTime is exclusive.
        return nowTime >= startTime && nowTime < endTime;
    }

    public boolean isActive() {
        return isActivityOpen() && isActiveTime() && eggList != null && eggList.size() > 0;
    }

    /**
     * 活动基本入口能够开启
     */
    public boolean isActivityOpen(){
        // Only the value 1 hides the entry; 0 and any other value count as open.
        return disappear != 1;
    }

    public static class EggLevelInfo {

        @SerializedName("level")
        public int level;
        @SerializedName("hatch_time")
        public long hatchSecond;
        @SerializedName("need_collect")
        public int needCollect;
        @SerializedName("diamond_value")
        public int diamond_value;
        @SerializedName("reward_list")
        public List<RewardInfo> rewardList;

    }
}
