/*
 * Gson model of a random reward: original and rate as ints plus a reward list, all left at their
 * defaults when absent.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class ORandomRewardInfo {

    @SerializedName("original")
    public int original;

    @SerializedName("rate")
    public int rate;

    @SerializedName("reward")
    public List<RewardInfo> rewardInfos;

}
