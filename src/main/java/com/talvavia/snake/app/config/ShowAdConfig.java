/*
 * Holds the ad settings read from "show_ad_config": reward lists for the matching and room stages,
 * popup ordering and per-popup frequency limits, purchase links, toast animation addresses and
 * checkout recommendations. parseFromConfigJson returns a constructor-built instance when the key
 * is missing, and otherwise hands the object to Gson. preloadAdToastBtn is a separate step a
 * caller runs on a parsed instance to start loading the toast animations. The popup settings nest
 * AdPopupsConfig, PopupPositionConfig and one frequency class per popup kind; a constructor-built
 * instance starts with all of these objects and their default values.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowAdConfig {
    //匹配阶段广告奖励
    @SerializedName(value = "snake_coin_ad_config")
    public List<AdRewardModel> adRewardModels = new ArrayList<>();
    //房间阶段广告奖励
    @SerializedName(value = "coupon_ad_config")
    public List<AdRewardModel> couponAdModels = new ArrayList<>();
    @SerializedName("android_ad_popups_config")
    public AdPopupsConfig adPopupsConfig = new AdPopupsConfig();

    /**
     * One ad reward slot: its index, type and amount, plus a cooldown read from "cold_time"; no
     * unit is applied to it here.
     */
    public static class AdRewardModel {
        public int index;
        public int type;
        public int num;
        @SerializedName("cold_time")
        public int coldTime;
    }

    @Deprecated
    public class EndLessBuf {
        @SerializedName("protect_times")
        public int buf_dialog_protect_new_user = 3;
        // 用静默期这个字段解析
        @SerializedName("times")
        public int buf_dialog_limit = 3;
        //用间隔这个字段解析
        @SerializedName("interval_times")
        public int buf_dialog_inteval = 3;
    }

    /**
     * The four constants hold popup kind keys. The order arrays are plain string arrays and stay
     * null when their keys are absent.
     */
    public class AdPopupsConfig {
        /**
         * lottery": "幸运转盘",
         * skin_trial": "皮肤试用",
         * endless_buff": "翻牌活动"
         * Interstitial": "插屏广告"
         */
        public final static String Lottery = "lottery";
        public final static String SKIN_TRIAL = "skin_trial";
        public final static String ENDLESS_BUFF = "endless_buff";
        public final static String Interstitial = "interstitial";//from interstitial:插屏

        @SerializedName("trio_game_count")
        public int rookieFirstShowTimes = 3;

        @SerializedName("end_popup_order")
        public String[] endPopupOrder;

        @SerializedName("new_end_popup_order1")
        public String[] newEndPopupOrder1;

        @SerializedName("new_end_popup_order2")
        public String[] newEndPopupOrder2;
        //弹广告顺序
        @SerializedName("popus_order")
        public String[] popusOrder;
        //单局弹窗（奖励）数量
        @SerializedName("end_popup_count")
        public int endPopupCount = 2;
        //顺序和显隐
        @SerializedName("popup_position_config")
        public PopupPositionConfig popupPositionConfig = new PopupPositionConfig();
    }

    /**
     * Maps the per-popup keys "skin_trial", "endless_buff" and "lottery" to their frequency
     * settings; the "lottery" entry is stored in the roulette field.
     */
    public class PopupPositionConfig {
        @SerializedName("skin_trial")
        public SkinTrial skinTrial = new SkinTrial();
        @SerializedName("endless_buff")
        public EndlessBuff endlessBuff = new EndlessBuff();
        @SerializedName("lottery")
        public Roulette roulette = new Roulette();
    }

    /**
     * Shared layout of the three frequency classes: a per-match show limit, the count at which the
     * popup first appears, and the interval between later showings. All three are 0 when absent.
     */
    public class SkinTrial {
        /**
         * show_limit":每场可弹次数
         *"times": 首次弹框频率
         *interval_times": 间隔频率
         */
        @SerializedName("show_limit")
        public int showLimit;
        @SerializedName("times")
        public int firstShowTimes;
        @SerializedName("interval_times")
        public int intervalTimes;
    }

    public class EndlessBuff {
        /**
         * show_limit":每场可弹次数
         *"times": 首次弹框频率
         *interval_times": 间隔频率
         */
        @SerializedName("show_limit")
        public int showLimit;
        @SerializedName("times")
        public int firstShowTimes;
        @SerializedName("interval_times")
        public int intervalTimes;
    }

    public class Roulette {
        /**
         * show_limit":每场可弹次数
         *"times": 首次弹框频率
         *interval_times": 间隔频率
         */
        @SerializedName("show_limit")
        public int showLimit;
        @SerializedName("times")
        public int firstShowTimes;
        @SerializedName("interval_times")
        public int intervalTimes;
    }


    /**
     * 房间广告入口链接
     */
    @SerializedName("buy_ad_card_link")
    public String buy_ad_card_link;
    @SerializedName("buy_month_card_link")
    public String buy_month_card_link;
    /**
     * 房间入口气泡
     */
    @SerializedName("buy_toast_list")
    public List<String> buy_toast_list;
    @SerializedName("special_buy_toast_list")
    public List<String> special_buy_toast_list;
    /**
     * buf 广告
     */
    @SerializedName("endless_buff")
    public EndLessBuf endLessBuf;

    /**
     * buff 单局增益效果 下标图片url
     */
    @SerializedName("single_add_buff_ui")
    public String adBufLottieUrl;

    /**
     * 是否打开购买广告月卡和耐久 链接
     */
    @SerializedName("open_buy_link")
    public boolean open_buy_link;

    /**
     * Checkout recommendations for the endless and melee modes share the EndlessAdRecommend item
     * type; probability is kept as a plain integer with no scale applied here.
     */
    @SerializedName("endless_checkout_recommend")
    public List<EndlessAdRecommend> endlessAdRecommendList = new ArrayList<>();
    @SerializedName("melee_checkout_recommend")
    public List<EndlessAdRecommend> meleeAdRecommendList = new ArrayList<>();
    public static class EndlessAdRecommend {
        @SerializedName("item_id")
        public int itemId;
        /**
         * 链接
         */
        @SerializedName("link")
        public String link;
        /**
         * 概率
         */
        @SerializedName("probability")
        public int probability;
        /**
         * 动画类型
         */
        @SerializedName("anim_type")
        public int animType;
        /**
         * 动画url
         */
        @SerializedName("anim_url")
        public String animUrl;
    }

    /**
     * A missing "show_ad_config" yields a constructor-built instance with empty lists and a
     * default popup config; a present one is handed whole to Gson.
     */
    public static ShowAdConfig parseFromConfigJson(JsonObject config, Gson gson) {
        JsonObject showAdConfigObj = config.has("show_ad_config") ?
                config.get("show_ad_config").getAsJsonObject() : null;
        if (showAdConfigObj == null) {
            return new ShowAdConfig();
        }

        return gson.fromJson(showAdConfigObj, ShowAdConfig.class);
    }

    /**
     * Subscribes to SVGAUtil.loadFromNet for every address in both toast lists and discards the
     * result, starting one load per address; a null list is skipped.
     */
    public void preloadAdToastBtn() {
        if (buy_toast_list != null) {
            for (String item : buy_toast_list) {
                SVGAUtil.loadFromNet(item).subscribe();
            }
        }

        if (special_buy_toast_list != null) {
            for (String item : special_buy_toast_list) {
                SVGAUtil.loadFromNet(item).subscribe();
            }
        }
    }

}
