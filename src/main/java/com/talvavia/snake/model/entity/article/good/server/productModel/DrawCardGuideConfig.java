/*
 * Gson-mapped draw-card guide config: ids of elements to highlight, rewards, text lines, the
 * guided activity id and a time window.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽卡引导
 */
public class DrawCardGuideConfig {

    @SerializedName("id")
    public List<Integer> highlight_id = new ArrayList<>();  // 高亮元素id
    @SerializedName("reward")
    public List<RewardInfo> reward = new ArrayList<>();   // 奖励
    @SerializedName("text_list")
    public List<String> text_list = new ArrayList<>();  // 文案描述
    @SerializedName("guide_act_id")
    public int guide_act_id;    // 引导的活动id
    @SerializedName("start_time")
    public long start_time;
    @SerializedName("end_time")
    public long end_time;

    public boolean isInActiveTime() {
        // Server-corrected milliseconds are divided by 1000, so start_time and end_time are
        // compared in seconds. Both ends are inclusive: with start 100 and end 200, times 100 and
        // 200 are active and 201 is not.
        long currentTime = ServerTimeHelper.getCorrectTime() / 1000;
        return currentTime >= start_time && currentTime <= end_time;
    }
}
