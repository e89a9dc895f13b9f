/*
 * Carries the target user's uid and nickname into the send-gift panel, plus wish-gift and
 * gift-wall data set after construction. The nested classes are the Gson shapes for those two
 * objects.
 */
package com.talvavia.snake.module.gift.send.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开送礼面板，需传递的数据
 */
public class UserGiftMenuInfo {

    // 送礼对象的 uid
    public final String uid;

    // 送礼对象的 nickname
    public final String nickname;

    /**
     * NamePlateVM treats a namePlateId of zero or less as no plate worn, and it overwrites this id
     * after a successful wear request.
     */
    public static class GiftWallInfo {
        /** 名牌id */
        @SerializedName("nameplate_id")
        public int namePlateId;

        /** 点亮名牌数 */
        @SerializedName("light_num")
        public int lightNum;

        /** 总名牌数 */
        @SerializedName("light_total")
        public int lightTotal;

        /** 礼物墙描述 */
        @SerializedName("desc")
        public String desc;
    }

    public static class WishGiftInfo {

        /**
         * Both lists start empty, so JSON without these keys leaves an empty list, while an
         * explicit JSON null replaces it with null.
         */
        @SerializedName("gift_list")
        public List<WishGiftItem> wishGiftItemList = new ArrayList<>();

        @SerializedName("care_top3")
        public List<CareTopInfo> careTopInfoList = new ArrayList<>();

        public static class WishGiftItem {
            @SerializedName("gift_id")
            public int gift_id;
            @SerializedName("progress")
            public int progress;
            @SerializedName("need")
            public int need;
            @SerializedName("can_set_time")
            public long can_set_time;
        }

        public static class CareTopInfo {
            @SerializedName("uid")
            public String uid;
            @SerializedName("box_id")
            public int boxId;
            @SerializedName("avatar")
            public String avatar;
            @SerializedName("verified")
            public int verified;
        }
    }

    /**
     * With both flags false, a Gson instance that honours Expose skips this field in both
     * directions, so it has to be set in code.
     */
    @Expose(serialize = false, deserialize = false)
    public WishGiftInfo wishGiftInfo;

    @Expose(serialize = false, deserialize = false)
    public GiftWallInfo giftWallInfo;

    public UserGiftMenuInfo(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }
}
