/*
 * Page of gift records filled by Gson: selfSendNum and a list of entries, each a user with gift
 * count fields. list has no initial value, so it is null when the JSON has no list key.
 */
package com.talvavia.snake.model.entity.gift;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 礼物收发记录实体类
 */

public class GiftRecord {
    @SerializedName("self_send_num")
    public int selfSendNum;

    @SerializedName("list")
    public List<ListItem> list;

    /**
     * Has the same fields as GiftDetail except giftName, so the two are filled separately and not
     * shared.
     */
    public static class ListItem {
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("verified")
        public int verified;
        @SerializedName("gender")
        public int gender;
        @SerializedName("is_black")
        public int isBlack;

        @SerializedName("light_time")
        public long lightTime;
        @SerializedName("box_id")
        public int boxId;
        @SerializedName("num")
        public int num;

        @SerializedName("charm_exp_level")
        public int charmExpLevel;
    }
}
