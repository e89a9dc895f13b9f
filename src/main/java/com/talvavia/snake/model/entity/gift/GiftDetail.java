/*
 * Sender or receiver of a gift plus gift data, filled by Gson. It has the same user fields as
 * GiftRecord.ListItem, plus giftName.
 */
package com.talvavia.snake.model.entity.gift;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物收发人详细信息实体类
 */

public class GiftDetail {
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

    @SerializedName("gift_name")
    public String giftName;
    /**
     * Stored as long rather than int, so values beyond int range fit.
     */
    @SerializedName("light_time")
    public long lightTime;
    @SerializedName("box_id")
    public int boxId;
    @SerializedName("num")
    public int num;

    @SerializedName("charm_exp_level")
    public int charmExpLevel;
}
