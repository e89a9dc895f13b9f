/*
 * Holds the endless-mode length rewards. parseConfig deserializes "endless_game_reward" and sorts
 * its list by unlock_length in ascending order; isFullLength relies on that order to find the
 * largest threshold at the end. Each EndlessReward reports which unlock paths it offers and
 * whether its time lock has passed. The RMB path also needs a matching AppleInfo, found by
 * goods_id in ConfigManager's order config.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EndlessRewardConfig {

    @SerializedName("act_id")
    public int act_id;
    @SerializedName("title_img")
    public String title_img;
    @SerializedName("intro")
    public String intro;
    @SerializedName("period")
    public String period;
    @SerializedName("list")
    public List<EndlessReward> endlessRewardList = new ArrayList<>();

    public static EndlessRewardConfig parseConfig(JsonObject object, Gson gson) {
        EndlessRewardConfig config = object.has("endless_game_reward") ?
                gson.fromJson(object.getAsJsonObject("endless_game_reward"), EndlessRewardConfig.class)
                : null;
        // Falls back to an empty config when the key is absent or Gson yields null, so this method
        // always returns a non-null object.
        config = config == null ? new EndlessRewardConfig() : config;
        // 为了方便后续处理，把里面的内容按照达成长度排序
        if (config.endlessRewardList != null) {
            // Collections.sort is stable, so entries with equal unlock_length keep their payload
            // order: lengths 300, 100, 300 become 100, 300, 300.
            Collections.sort(config.endlessRewardList, new Comparator<EndlessReward>() {
                @Override
                public int compare(EndlessReward endlessReward, EndlessReward endlessReward1) {
                    return Integer.compare(endlessReward.unlock_length, endlessReward1.unlock_length);
                }
            });
        }
        return config;
    }

    /**
     * Compares against the last and largest threshold of the sorted list: with 100, 300 and 500, a
     * length of 500 gives true and 499 gives false. The list must be non-empty (see isValid),
     * otherwise get(-1) throws.
     */
    public boolean isFullLength(long length) {
        return length >= endlessRewardList.get(endlessRewardList.size() - 1).unlock_length;
    }

    public boolean isValid() {
        return !CollectionUtil.isEmpty(endlessRewardList);
    }

    public static class EndlessReward {
        @SerializedName("id")
        public int id;
        @SerializedName("goods_id")
        public int goods_id;
        @SerializedName("unlock_length")
        public int unlock_length;
        @SerializedName("unlock_tip")
        public String unlock_tip;
        @SerializedName("watch_ad")
        public int watch_ad;
        @SerializedName("diamond")
        public int diamond;
        @SerializedName("diamond_price")
        public int price;
        @SerializedName("rmb_price")
        public int rmb_price;
        @SerializedName("unlock_time")
        public long unlock_time;
        @SerializedName("reward")
        public RewardInfo rewardInfo;
        @SerializedName("popup_count")
        public int popup_count;

        /**
         * 礼包id
         */
        @SerializedName("pack_id")
        public int pack_id;

        @SerializedName("important")
        public int important;

        @SerializedName("desc")
        public String desc;

        public boolean supportAd() {
            return watch_ad > 0;
        }

        public boolean supportApple() {
            return diamond > 0;
        }

        public boolean supportRmb() {
            // Needs a positive price, a non-zero pack_id and a goods_id that appears in the order
            // config's AppleInfo list; a missing match alone makes this false.
            return rmb_price > 0 && pack_id != 0 && getAppleInfo() != null;
        }


        public boolean isLocked() {
            // unlock_time is in seconds and is scaled to compare with the corrected time in
            // milliseconds; a value of 0 or less never locks. Example: unlock_time 1000 stays
            // locked until the corrected time reaches 1,000,000.
            return unlock_time > 0 && ServerTimeHelper.getCorrectTime() < unlock_time * 1000;
        }


        /**
         * Linear search that returns the first AppleInfo with the same goods_id. It returns null
         * for a null or empty list, or when nothing matches.
         */
        public AppleInfo getAppleInfo() {
            ArrayList<AppleInfo> allappleInfos = ConfigManager.getInstance().getmConfig().orderConfig.allappleInfos;
            if (allappleInfos != null && allappleInfos.size() > 0) {
                for (AppleInfo info : allappleInfos) {
                    if (info.goods_id == goods_id) {
                        return info;
                    }
                }
            }
            return null;
        }


    }
}
