/*
 * Holds the turntable settings read from the "turntable" object: a popup interval, a reward table
 * of count, image and mode entries, and a nested Config with an end time, links and icon
 * addresses. parse falls back to an empty instance when the key is missing or Gson yields null.
 * getConfig creates an empty Config on first access. Because of these two fallbacks, callers never
 * get null for the whole object or for its nested config, though reward_table has no such fallback
 * and may be null.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouletteConfig {

    /**
     * The string fields start as empty strings, so an absent key leaves "" rather than null.
     */
    public static class Config{
        /**
         * 翻牌活动结束时间
         */
        @SerializedName("endless_endtime")
        public long endless_endtime;
        /**
         * 魔盒 安卓跳转链接
         */
        @SerializedName("lottery_link")
        public String lottery_link = "";
        /**
         * 魔盒 苹果跳转链接
         */
        @SerializedName("lottery_link_ios")
        public String lottery_link_ios = "";

        /**
         * 翻牌icon
         */
        @SerializedName("endless_icon_url")
        public String endless_icon_url = "";

        /**
         * 活动结束后 详情弹框金币icon
         */
        @SerializedName("gold_coin_icon_url")
        public String gold_coin_icon_url = "";
    }


    /**
     * popup_interval : 10
     * reward_table : [{"count":6,"imgurl":"111","mode":1},{"count":6,"imgurl":"111","mode":1}]
     */
    private int popup_interval;
    private List<RewardTableBean> reward_table;
    @SerializedName("config")
    private  Config config;

    /**
     * Lazily creates and stores a default Config when the JSON had none; a later setConfig call
     * replaces it.
     */
    public Config getConfig(){
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public int getPopup_interval() {
        return popup_interval;
    }

    public List<RewardTableBean> getReward_table() {
        return reward_table;
    }

    public void setConfig(Config config){
        this.config = config;
    }

    public void setPopup_interval(int popup_interval) {
        this.popup_interval = popup_interval;
    }

    public void setReward_table(List<RewardTableBean> reward_table) {
        this.reward_table = reward_table;
    }

    public static class RewardTableBean {
        /**
         * count : 6
         * imgurl : 111
         * mode : 1
         */

        private int count;
        private String imgurl;
        private int mode;

        public int getCount() {
            return count;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getMode() {
            return mode;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }


    /**
     * If "turntable" exists but holds JSON null, fromJson gives null and the empty instance below
     * is returned instead.
     */
    public static RouletteConfig parse(JsonObject json, Gson gson) {
        RouletteConfig config;
        if (json.has("turntable")) {
            config = gson.fromJson(json.get("turntable"), RouletteConfig.class);
            if (config != null){
                return config;
            }
        }
        config = new RouletteConfig();
        return config;
    }

}
