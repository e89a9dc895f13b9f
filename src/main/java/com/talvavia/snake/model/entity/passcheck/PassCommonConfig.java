/*
 * Holds the shared pass settings: display texts, image URLs, the season window and the experience
 * per rank. isActiveTime compares the corrected server clock, divided by 1000, with start_time and
 * finish_time, so those fields are compared as seconds. getPerRankExp substitutes 1000 when
 * per_rank_exp is unset.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class PassCommonConfig {

    @SerializedName("title")
    public String title;
    @SerializedName("rule_desc")
    public String rule_desc;
    @SerializedName("exp_desc")
    public String exp_desc;
    @SerializedName("task_desc")
    public String task_desc;
    @SerializedName("guide_imgurl")
    public String guide_imgurl;
    @SerializedName("show_finish")
    public String show_finish;
    @SerializedName("upgrade_imgurl")
    public String upgrade_imgurl;
    @SerializedName("top_reward_imgurl")
    public String top_reward_imgurl;
    @SerializedName("season") // 期数
    public int season;
    @SerializedName("start_time")
    public long start_time;
    @SerializedName("finish_time")
    public long finish_time;
    @SerializedName("top_desc") // 顶部描述信息
    public String top_desc;
    @SerializedName("per_rank_exp") // 每级所需经验
    public int per_rank_exp;
    @SerializedName("has_exp_mode") // 展示exp的模式
    public List<Integer> has_exp_mode = new ArrayList<>();

    @SerializedName("main_reward_anim_type")
    public int main_reward_anim_type; // 大奖动画类型
    @SerializedName("main_reward_url")
    public String main_reward_url; // 主奖励预览图
    @SerializedName("main_reward_condition")
    public String main_reward_condition; // 主奖励获取条件
    @SerializedName("main_reward_bottom")
    public String main_reward_bottom; // 主奖励底栏


    @SerializedName("advance_bg_anim_type")
    public int advance_bg_anim_type;//突破页背景类型
    @SerializedName("advance_bg_url")
    public String advance_bg_url;//突破页背景图
    @SerializedName("advance_luxury_url")
    public String advance_luxury_url;
    @SerializedName("advance_honor_url")
    public String advance_honor_url;
    @SerializedName("bg_anim_type")
    public int bg_anim_type;//页面背景类型
    @SerializedName("bg_url")
    public String bg_url;//页面背景图

    /**
     * Both ends are inclusive: with start 100 and finish 200, seconds 100 and 200 count as active
     * and 201 does not; if both are unset at 0, only second 0 would match.
     */
    public boolean isActiveTime() {
        long curTime = ServerTimeHelper.getCorrectTime() / 1000;
        return curTime >= start_time && curTime <= finish_time;
    }

    // 未配置时默认每级1000经验
    public int getPerRankExp() {
        // A configured 0 cannot be told apart from a missing value, so it also becomes 1000, while
        // for example 2500 stays 2500.
        return per_rank_exp == 0 ? 1000 : per_rank_exp;
    }
}
