/*
 * Gson shape of the wish-gift care top list, holding users with profile data and care values, plus
 * the viewer's own care value.
 */
package com.talvavia.snake.module.gift.send.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WishGiftCareTopModel {

    public static class CareTopItem {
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
        /**
         * Care is a long here, while WishGiftCareDetail.TopItem holds it as an int.
         */
        @SerializedName("care")// 关注值
        public long care;
        @SerializedName("charm_exp_level")// 魅力值等级
        public int charmExpLevel;
        @SerializedName("gender")// 性别
        public int gender;
    }


    @SerializedName("care_top_list")
    public List<CareTopItem> careTopItemList = new ArrayList<>();

    @SerializedName("my_care")
    public long myCare;
}
