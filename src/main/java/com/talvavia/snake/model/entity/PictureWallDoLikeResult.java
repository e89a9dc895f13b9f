/*
 * Gson maps the result of a like on the picture wall into these fields: the remaining reward
 * count, the new like total and any rewards granted.
 */
package com.talvavia.snake.model.entity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class PictureWallDoLikeResult {
    @SerializedName("remain_reward_count")
    public int remainRewardCount;
    @SerializedName("liked_count")
    public int likedCount;
    @SerializedName("reward_list")
    public List<RewardInfo> rewardInfoList;
}
