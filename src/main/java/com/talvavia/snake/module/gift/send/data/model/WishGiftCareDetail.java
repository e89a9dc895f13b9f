/*
 * Gson shape of a wish-gift care detail response: a top_list of users, each with profile data, a
 * care value, the gift sent and its counts.
 */
package com.talvavia.snake.module.gift.send.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WishGiftCareDetail {

    public static class TopItem {
        @SerializedName("nickname")// 昵称
        public String nickname;
        @SerializedName("uid")// uid
        public String uid;
        @SerializedName("avatar")// 头像
        public String avatar;
        @SerializedName("box_id")// 头像框
        public int boxId;
        @SerializedName("verified")// 用户是否是可信用户
        public int verified;
        @SerializedName("care")// 关注值
        public int care;
        @SerializedName("num")// 赠送数量
        public int num;
        @SerializedName("charm_exp_level")// 等级
        public int charmExpLevel;
        @SerializedName("gender")// 性别
        public int gender;
        @SerializedName("time")// 关注时间
        public long time;
        @SerializedName("gift_id")// 礼物id
        public int giftId;
        @SerializedName("real_num")// 礼物数量
        public int realNum;
    }

    /**
     * Starts as an empty list, so a response without a top_list key gives an empty list rather
     * than null.
     */
    @SerializedName("top_list")
    public List<TopItem> topItemList = new ArrayList<>();
}
