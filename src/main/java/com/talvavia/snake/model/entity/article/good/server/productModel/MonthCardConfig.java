/*
 * Month card config read from the month_card member of a larger JSON object through parse. It
 * holds a promo image, a page description and two cards. Each card carries its pack id, privilege
 * title and text, daily rewards, duration, a list of packs with original prices, a free pack id
 * and a background URL.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * 月卡
 */
public class MonthCardConfig {

    @SerializedName("source")
    public String source; //月卡活动宣传图
    @SerializedName("card_desc")
    public String page_desc; //活动说明描述
    @SerializedName("super_month_card") // 至尊月卡
    public MonthCard superCard;
    @SerializedName("little_month_card") // 超值月卡
    public MonthCard valuableCard;

    /**
     * Returns null when either argument is null or when data has no month_card key; otherwise Gson
     * maps that member into a new config.
     */
    public static MonthCardConfig parse(JsonObject data, Gson gson) {
        if (null == data || null == gson) {
            return null;
        }
        if (data.has("month_card")) { // 是否有月卡配置信息
            JsonElement monthCardConfigJson = data.get("month_card");
            return gson.fromJson(monthCardConfigJson, MonthCardConfig.class);
        }
        return null;
    }

    /** 一个月卡的信息 */
    public static class MonthCard {
        @SerializedName("pack_id")
        public int cardId; // 月卡pack_id
        @SerializedName("title")
        public String privilegeTitle; //特权说明标题
        @SerializedName("desc")
        public String privilegeDesc; //特权说明描述
        @SerializedName("daily_reward")
        public List<RewardInfo> dailyRewards; //每次领取奖励
        @SerializedName("duration")
        public int duration; //月卡时间
        @SerializedName("pack_list")
        public List<PackItem> packItemList;//礼包列表
        /**
         * A single pack id, separate from the entries in packItemList.
         */
        @SerializedName("free_pack")
        public int freePackId;//免费礼包
        @SerializedName("url")
        public String bg_url; //背景url

    }

    /**
     * Links a pack id to the value read from original_price.
     */
    public static class PackItem {
        @SerializedName("original_price")
        public int oPrice;
        @SerializedName("pack_id")
        public int packId;
    }
}
