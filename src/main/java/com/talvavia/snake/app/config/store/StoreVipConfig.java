/*
 * Maps the VIP store settings, taken from a larger JSON object, onto a list of levels plus an
 * intro URL. parse picks out the "charge_vip_config" member and hands it to Gson. Each Level holds
 * its charge experience, its privileges, its one-time and weekly rewards, and its entry and icon
 * animation settings.
 */
package com.talvavia.snake.app.config.store;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP商店，VIP等级信息
 */
public class StoreVipConfig {

    @SerializedName("level_list")
    public List<Level> levelList = new ArrayList<>();
    @SerializedName("intro_url")
    public String introUrl;

    @Nullable
    public static StoreVipConfig parse(JsonObject jsonObject, Gson gson) {
        // A null object or a null Gson gives null instead of throwing.
        if (jsonObject == null || gson == null) return null;

        // When the key is absent the result is null, not an empty config.
        if (!jsonObject.has("charge_vip_config")) return null;

        // Keys missing from the JSON keep the field initializers, so the lists stay empty rather
        // than null. An explicit JSON null still replaces them.
        return gson.fromJson(jsonObject.get("charge_vip_config"), StoreVipConfig.class);
    }

    public static class Level {
        @SerializedName("level")
        public int level;
        @SerializedName("charge_exp")
        public int chargeExp;
        /**
         * 特权
         */
        @SerializedName("privilege")
        public List<Privilege> privilegeList = new ArrayList<>();
        /**
         * 达到当前等级的奖励
         */
        @SerializedName("reward_list")
        public List<RewardInfo> rewardList = new ArrayList<>();
        /**
         * 每周达到当前等级可获得的奖励
         */
        @SerializedName("week_reward")
        public List<RewardInfo> weekRewardList = new ArrayList<>();
        /**
         * 档位进入动画
         */
        @SerializedName("anim_type")
        public int animType;
        @SerializedName("anim_url")
        public String animUrl;
        /**
         * 图标动画
         */
        @SerializedName("icon_anim_type")
        public int iconAnimType;
        @SerializedName("icon_url")
        public String iconUrl;
    }

    /**
     * One entry of a Level's privilege list, with type, image, text and a photo count.
     */
    public static class Privilege {
        @SerializedName("type")
        public int type;
        @SerializedName("imgurl")
        public String imgUrl;
        @SerializedName("desc")
        public String desc;
        @SerializedName("photo_num")
        public int photoNum;
    }
}
