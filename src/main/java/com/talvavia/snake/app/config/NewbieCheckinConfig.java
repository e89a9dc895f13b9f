/*
 * Describes the newbie check-in reward block sent under "newbie_checkin", which parseConfig reads
 * into a show count and a list of per-day reward entries. AllRewardState and SingleDayRewardState
 * model a separate progress record: days logged in, whether all rewards are claimed, remaining
 * seconds, and a claimed flag per day.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class NewbieCheckinConfig {

    /**
     * 顶部补单提醒的展示次数
     */
    @SerializedName("endless_show_count")
    public int endless_show_count;

    /**
     * 每日奖励的数据
     */
    @SerializedName(value = "day_list")
    public List<SingleDayReward> day_list;

    /**
     * Image, animation and reward items for one entry of day_list.
     */
    public static class SingleDayReward {
        @SerializedName("imgurl")
        public String imgurl;
        @SerializedName("anim_url")
        public String anim_url;

        @SerializedName("reward_list")
        public List<RewardInfo> reward_list;

    }

    /**
     * 奖励状态的相关定义
     */
    public static class AllRewardState {

        /**
         * 实际登录多少天
         */
        @SerializedName("days")
        public int days;

        /**
         * 是否已经领取了所有的奖励
         * 1为完成，0为未完成
         */
        @SerializedName("finish")
        public int finish;

        /**
         * 剩余时间（秒）
         */
        @SerializedName("remain_sec")
        public long remain_sec;

        /**
         * Each element names its day explicitly through its day field alongside a 0 or 1 claimed
         * state.
         */
        @SerializedName("reward_state")
        public List<SingleDayRewardState> reward_state;

    }

    /**
     * 数组中的元素
     */
    public static class SingleDayRewardState {
        /**
         * 第几天
         */
        @SerializedName("day")
        public int day;

        /**
         * 该天的奖励 是否被领取
         * 0，未领取，1，已领取
         */
        @SerializedName("state")
        public int state;

    }

    /**
     * A missing or non-object newbie_checkin, or a JsonSyntaxException, returns an instance with
     * endless_show_count 0 and day_list null, so callers must null-check day_list.
     */
    public static NewbieCheckinConfig parseConfig(JsonObject root, Gson gson) {

        try {
            if (!root.has("newbie_checkin") || !root.get("newbie_checkin").isJsonObject()) {
                return new NewbieCheckinConfig();
            }

            JsonObject data = root.get("newbie_checkin").getAsJsonObject();
            return gson.fromJson(data, NewbieCheckinConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new NewbieCheckinConfig();
        }
    }

}
