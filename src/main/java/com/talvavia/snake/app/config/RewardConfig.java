/*
 * Holds the reward and sharing settings read from the "reward_config" object. Gson creates the
 * object through its no-argument constructor, so keys the JSON leaves out keep these field
 * initializers as defaults. registerReward is a list of entry-point configs, each tagged with one
 * of the source codes declared in LoginRewardConfig. findRewardBySource picks one of them, reading
 * the list from the config held by ConfigManager rather than from any instance.
 * isShareAppealSwitchOpen turns the integer switch into a boolean, and toString feeds the parse
 * log.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.List;

/**
 * 奖励相关配置
 **/
public class RewardConfig {

    /**
     * 环聊 - 微信客服二维码
     */
    public String wechat_qr_code_url = "https://cdn.example/wechat_reward_qr_code.jpg";

    /**
     * 分享配置 - 每增加一个玩家的奖励
     */
    public int invite_per_reward = 10;

    /**
     * 分享配置 - 直接分享开关
     */
    public int directly_share_switch  = 2;

    /**
     * 分享配置 - 领取一次微信奖励的金额/元
     */
    public int wechat_reward_coin = 50;

    /**
     * 分享配置 - 单天分享奖励上线
     */
    public int share_reward_day_limit = 10;

    /**
     * 分享配置 - 每分享一次奖励数量
     */
    public int share_per_reward = 1;

    /**
     * 分享配置 - 邀请好友奖励总上限
     */
    public int invite_total_reward = 1000;

    /**
     * 分享配置 - 邀请好友奖励每日上限
     */
    public int invite_reward_day_limit = 100;

    /**
     * 分享配置 - 微信红包提现申诉开关，1 为开启
     */
    public int wechat_appeal_switch = 2;

    /**
     * 打开现金红包提现的页面的客服QQ号
     */
    public String money_reward_contact = "";

    /**
     * 注册奖励的配置
     */
    @SerializedName("register_reward")
    public List<LoginRewardConfig> registerReward;

    /**
     * 分享周限制
     */
    public int share_reward_week_limit = 50;


    /**
     * One entry of the register reward list: the source code it belongs to, plus its background
     * and animated image addresses. The constants are the source codes callers pass to
     * findRewardBySource.
     */
    public static class LoginRewardConfig {
        /**
         * 超级面板
         */
        public static final String SourceOther = "LP00";
        /**
         * 组队排行
         */
        public static final String SourceTeamRank = "LP02";
        /**
         * 抢金币入口
         */
        public static final String SourceRobCoin = "LP03";
        /**
         * 主页按钮
         */
        public static final String SourceHomeButton = "LP04";
        /**
         * 设置页 - 免费金币按钮
         */
        public static final String SourceSettings = "LP05";
        /**
         * 社交页 - 微信按钮
         */
        public static final String SourceSocial = "LP06";
        /**
         * 排行榜
         */
        public static final String SourceRankList = "LP07";
        /**
         * 教程送皮肤
         */
        public static final String SourceGuide = "LP08";
        /**
         * 充值界面
         */
        public static final String SourceCharge = "LP09";
        /**
         * 游戏 - 结算页
         */
        public static final String SourceGame = "LP10";
        /**
         * 游戏 - 充值提示
         */
        public static final String SourceGameCharge = "LP11";
        /**
         * 换绑微信
         */
        public static final String SourceBind = "LP12";
        /**
         * 头像框
         */
        public static final String SourceAvatar = "LP01";
        public  String source;
        @SerializedName("bg_img")
        public String bgImg;
        @SerializedName("gif_img")
        public String gifImg;
    }

    /**
     * Returns null when the list is null or empty, the first entry whose source matches, or
     * otherwise the first entry as a fallback. With entries sourced "LP04" and "LP07", asking for
     * "LP07" returns the second and asking for "LP10" returns the first. Matching is done by
     * StringUtil.equal.
     */
    public static RewardConfig.LoginRewardConfig findRewardBySource(String source) {
        //获取奖励配置
        RewardConfig rewardConfig=ConfigManager.getInstance().getmConfig().rewardConfig;
        //获取当前注册页配置
        List<RewardConfig.LoginRewardConfig> list = rewardConfig.registerReward;
        // This guard is what keeps the get(0) fallback below from failing on an empty list.
        if (list == null || list.size()==0 )return null;
        //这里不应该有相等的Source值，有则指定一个返回
        for (int i = 0; i < list.size(); i++) {
            String tmpSource =rewardConfig.registerReward.get(i).source;
            if ( StringUtil.equal(source,tmpSource) ) {
                return rewardConfig.registerReward.get(i);
            }
        }
        return rewardConfig.registerReward.get(0);
    }

    /**
     * "reward_config" must be present; otherwise get returns null and getAsJsonObject throws.
     */
    public static RewardConfig parseFromConfigJson(JsonObject configJson, Gson gson) {
        JsonObject rewardObj =configJson.get("reward_config").getAsJsonObject();
        RewardConfig rewardConfig = gson.fromJson(rewardObj, RewardConfig.class);
        // Logs the parsed values through toString at error level under the tag "999".
        LogUtils.e("999", "------->parseConfig RewardConfig, " + rewardConfig.toString());

        return rewardConfig;
    }

    /**
     * Only the value 1 counts as open; the default 2 and every other value mean closed.
     */
    public boolean isShareAppealSwitchOpen() {
        return wechat_appeal_switch == 1;
    }

    /**
     * Lists the scalar settings only; registerReward is left out.
     */
    @Override
    public String toString() {
        return "RewardConfig{" +
                "share_reward_week_limit=" + share_reward_week_limit +
                ", wechat_qr_code_url='" + wechat_qr_code_url + '\'' +
                ", invite_per_reward=" + invite_per_reward +
                ", directly_share_switch=" + directly_share_switch +
                ", wechat_reward_coin=" + wechat_reward_coin +
                ", share_reward_day_limit=" + share_reward_day_limit +
                ", share_per_reward=" + share_per_reward +
                ", invite_total_reward=" + invite_total_reward +
                ", invite_reward_day_limit=" + invite_reward_day_limit +
                ", wechat_appeal_switch=" + wechat_appeal_switch + ", money_reward_contact="+money_reward_contact +
                '}';
    }
}
