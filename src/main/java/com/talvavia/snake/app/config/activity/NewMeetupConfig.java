/*
 * Holds the meetup-gift activity settings read from the "new_meetup_v3" object of a JSON config: a
 * list of activity items, each with per-day reward tiers, plus a homepage entry icon with its
 * display window. parseConfigV3 builds the object with Gson, then sorts every day's tiers by
 * unlock_length in ascending order. isFullLength relies on that order, because it treats the last
 * tier of a day as the largest requirement. getConfigItem selects an item by act_id. Each reward
 * tier reports which claim methods it supports, and the cash check looks up its goods id in the
 * order config held by ConfigManager.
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
import java.util.List;

//新版见面礼活动配置
public class NewMeetupConfig {

    @SerializedName("list")
    public List<MeetupConfigItem> list;

    @SerializedName("homepage_icon")
    public String homepage_icon;

    @SerializedName("homepage_icon_link")
    public String homepage_icon_link;//入口图标跳转链接

    @SerializedName("homepage_icon_start")
    public long homepage_icon_start;

    @SerializedName("homepage_icon_end")
    public long homepage_icon_end;

    /**
     * Returns a non-null config even when the key is absent. Tiers are sorted in place, so tiers
     * with unlock_length 600, 60 and 300 are stored as 60, 300, 600.
     */
    public static NewMeetupConfig parseConfigV3(JsonObject jsonObject, Gson gson){
        NewMeetupConfig config = null;
        if(jsonObject.has("new_meetup_v3")){
            config = gson.fromJson(jsonObject.getAsJsonObject("new_meetup_v3"), NewMeetupConfig.class);
        }
        if(config == null){
            config = new NewMeetupConfig();
        }

        if(config.list == null || config.list.isEmpty()){
            return config;
        }

        for(MeetupConfigItem item : config.list){
            // Items without days are skipped, because there is nothing in them to sort.
            if(item.days_list == null){
                continue;
            }

            for(SingleDayRewardList daily : item.days_list){
                Collections.sort(daily.day_reward_list, (o1, o2) -> Integer.compare(o1.unlock_length ,o2.unlock_length));
            }
        }
        return config;
    }

    /**
     * Returns the first item whose actId matches. With no list or no match it returns a fresh
     * empty item rather than null, so callers see a day count of 0.
     */
    public MeetupConfigItem getConfigItem(int currentPackId){
        if(list == null || list.isEmpty()){
            return new MeetupConfigItem();
        }
        for(MeetupConfigItem item : list){
            if(item.actId == currentPackId){
                return item;
            }
        }
        return new MeetupConfigItem();
    }

    /**
     * @param length 当天累计达到某项体验时长
     * @return 是否已达到当天最后一档所需时长
     */
    public boolean isFullLength(int daysDiff, long length, int activityId){
        MeetupConfigItem currentConfigItem = getConfigItem(activityId);
        if(currentConfigItem == null){
            return false;
        }
        int count = currentConfigItem.getDayCount();
        // Clamps the day to the configured range. With daysDiff 5 and 3 configured days, the third
        // day's tiers are used; daysDiff 0 or below returns false.
        int days = Math.min(daysDiff, count);
        if(days <= 0){
            return false;
        }
        // days is 1-based, so day 1 reads index 0.
        SingleDayRewardList singleDay = currentConfigItem.days_list.get(days - 1);
        if(CollectionUtil.isEmpty(singleDay.day_reward_list)){
            // A day with no tiers has no requirement left, so it counts as full.
            return true;
        }
        SingleRewardItem item = singleDay.day_reward_list.get(singleDay.day_reward_list.size() - 1);
        // With tiers sorted as 60, 300, 600, a length of 600 returns true and a length of 599
        // returns false.
        return item.unlock_length <= length;
    }

    public boolean isIconActiveTime(){
        // getCorrectTime is divided by 1000, so the icon start and end are compared in seconds,
        // and both bounds are inclusive.
        long now = ServerTimeHelper.getCorrectTime() / 1000;
        return now >= homepage_icon_start && now <= homepage_icon_end;
    }

    public static class MeetupConfigItem {

        @SerializedName("days_list")
        public List<SingleDayRewardList> days_list;

        @SerializedName("finish_time")
        public long finish_time;

        @SerializedName("intro")
        public String intro;

        @SerializedName("act_id")
        public int actId;

        public int getDayCount(){
            if(days_list == null){
                return 0;
            }
            return days_list.size();
        }
    }

    public static class SingleDayRewardList {

        /**
         * Gson builds this class through its no-argument constructor, so the list stays non-null
         * when length_list is missing from the JSON.
         */
        @SerializedName("length_list")
        public List<SingleRewardItem> day_reward_list = new ArrayList<>();
    }

    public static class SingleRewardItem {
        @SerializedName("desc")
        public String desc;//领取条件的描述

        @SerializedName("unlock_length")
        public int unlock_length;//领取该档奖励所需体验时长

        @SerializedName("diamond")
        public int diamond;//点余额领取的需要花费的余额

        @SerializedName("reward_list")
        public List<RewardInfo> reward_list;//奖励列表

        @SerializedName("important")
        public int important;//是否是重点档位

        @SerializedName("id")
        public int id;

        @SerializedName("goods_id")
        public int goods_id;//苹果商品id

        @SerializedName("pack_id")
        public int pack_id;//套餐id

        @SerializedName("price")
        public int price;//非点余额领取的需要花费的余额

        @SerializedName("watch_ad")
        public int watch_ad;//是否支持看广告领取

        @SerializedName("unlock_days")
        public int unlock_days;//见面礼活动第几天

        @SerializedName("rmb_price") //需要的现金
        public int rmb_price;

        @SerializedName("popup_count")
        public int popup_count;//弹窗次数控制

        public boolean supportApple(){
            //点余额领取称为apple领取
            return diamond > 0;
        }

        public boolean supportAd(){
            return watch_ad > 0;
        }

        public boolean supportRmb(){
            // Cash claiming needs a positive cash price, a package id and a matching Apple product
            // entry.
            return rmb_price > 0 && pack_id != 0 && getAppleInfo() != null;
        }

        /**
         * Searches the order config's Apple product list linearly by goods_id. Returns null when
         * that list is empty or when no entry matches.
         */
        public AppleInfo getAppleInfo(){
            ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().getmConfig().orderConfig.allappleInfos;
            if(appleInfos == null || appleInfos.size() <= 0){
                return null;
            }
            for(AppleInfo info : appleInfos){
                if(info.goods_id == goods_id){
                    return info;
                }
            }
            return null;
        }
    }

}
