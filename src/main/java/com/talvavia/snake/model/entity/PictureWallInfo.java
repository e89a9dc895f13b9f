/*
 * Gson fills these fields with a user's picture wall state. It covers whether they liked it today,
 * their remaining rewards, the total likes, their experience and the guardian count.
 */
package com.talvavia.snake.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 照片墙信息
 */
public class PictureWallInfo {
    @SerializedName("has_liked_today")
    public boolean hasLikedToday;
    @SerializedName("remain_reward_count")//剩余奖励次数
            public int remainRewardCount;
    @SerializedName("liked_count")//照片获赞总数
            public int likedCount;
    @SerializedName("exp_value")//经验
            public int expValue;
    @SerializedName("guardian_num")//守护
            public int guardianNum;
}
