/*
 * Holds two separate sets of integer codes for rewarded-video ads, one for where an ad is shown
 * and one for the report type, and builds readable log lines from them. getAdLog joins a location
 * label and an action label into one string. The two sets often use different numbers for the same
 * idea. For example, REVIVE is 3 as a location but 1 as a show type, so the two sets must not be
 * mixed up.
 */
package com.talvavia.snake.module.advertisement;

// 视频广告上报和类型
public class VideoAdContact {
    // 广告展示位
    public interface ADLocationType {

        int START_LEN = 1;      // 加长buff
        int FREE_APPLE = 2;     // 游戏内看视频得苹果
        int REVIVE = 3;         // 免费复活
        int APPLE_PLUS = 4;     // 苹果plus展示位
        int STORE = 5;          // 商店展示位
        int CHEST = 6;          // 宝箱展示位
        int HAPPY_COIN = 7;     // 赏金首页展示位
        int CHEST_SUB_CD = 11;  // 宝箱减cd
        int SHOW_TRIAL_SKIN = 12;   // 皮肤试玩
        int PUZZLE_PIECE = 13;      // 拼图 广告展示位
        int HELMET = 14;            // 头盔
        int SINGLE_CHEST = 15;      // 单机宝箱
        int COLORFUL_BEAN_DOUBLE = 16; // 彩豆双倍
        int DRAW_CARD = 17;         // 抽卡
        int FREE_COLORFUL_BEAN = 18; // 免费彩豆
        int ENDLESS_MODE_COLORFUL_BEAN_DOUBLE = 19;  // 无尽模式-彩豆双倍
        int SWORD_GAME_REVIVE = 27; // 单机游戏复活
        int SWORD_GAME_SKILL_UPGRADE = 28; // 单机技能升级
        int SWORD_GAME_DOUBLE_MONEY = 29; // 游戏结束界面金币双倍
        int ENDLESS_ROULETTE = 31;  // 无尽模式Roulette
        int LIMIT_ROULETTE = 32;    // 限时模式Roulette
        int CHALLENGE_ROULETTE = 33; // 挑战模式Roulette

        /**
         * The dialog variant of the length buff has its own code, separate from START_LEN.
         */
        int START_LEN_DIALOG = 38; // 加长buff弹窗

        int FREE_COUPON_REWARD = 57; // 奖券
        int COIN_GET_PROP = 59; // 银币抽道具

        /**
         * Only these codes above 100 are defined. ENDLESS_REWARD_GET_REWARD has the same value,
         * 161, as ADShowType.ENDLESS_GET_REWARD.
         */
        int NEW_MEETUP_GET_REWARD = 101; // 看视频观看成功的奖励

        int ENDLESS_REWARD_GET_REWARD = 161; // 观看视频获得奖励

        int SINGLE_DAY_TASK = 69; // 单机日任务
        int SINGLE_WEEK_TASK = 70; // 单机周任务
        int HATCH_EGG_REDUCE_TIME = 71;
    }

    // 广告上报类型
    public interface ADShowType {

        int REVIVE = 1; // 复活
        int APPLE = 2;  // 苹果
        int COIN = 3;   // 金币
        int BUFF = 4;   // buff
        int HAPPY_COIN = 5; // 赏金首页
        int CHEST_SUB_CD = 8; // 宝箱减cd
        int SHOW_TRIAL_SKIN = 10; // 皮肤试玩
        int PUZZLE_PIECE = 11; // 拼图碎片 广告位
        int HELMET = 12; // 头盔 广告位
        int SINGLE_CHEST = 13; // 单机宝箱
        int ENDLESS_MODE_COLORFUL_BEAN_DOUBLE = 14; // 无尽模式 彩豆双倍
        int LIMIT_MODE_COLORFUL_BEAN_DOUBLE = 15; // 限时模式 彩豆双倍
        int TEAM_MODE_COLORFUL_BEAN_DOUBLE = 16; // 团队模式 彩豆双倍

        int COLORFUL_BEAN = 17; // 彩豆
        int DRAW_CARD = 18; // 抽卡
        int SWORD_GAME_REVIVE = 19; // 单机游戏复活
        int SWORD_GAME_SKILL_UPGRADE = 20; // 单机技能升级
        int SWORD_GAME_DOUBLE_MONEY = 21; // 游戏结束界面金币双倍
        int ENDLESS_ROULETTE = 23; // 无尽模式Roulette
        int LIMIT_ROULETTE = 24; // 限时模式Roulette
        int CHALLENGE_ROULETTE = 25; // 挑战模式Roulette

        int START_LEN_DIALOG = 30; //加长buff弹窗

        int COUPON_REWARD = 47; // 奖券reward

        int SINGLE_DAY_TASK = 57; // 每日任务
        int SINGLE_WEEK_TASK = 58; // 每周任务
        int HATCH_EGG_REDUCE_TIME = 59;
        int NEW_MEETUP_GET_REWARD = 89; // 看视频观看成功的奖励

        int ENDLESS_GET_REWARD = 161;
    }

    // 获取广告打印日志
    public static String getAdLog(int showType, ADActionType actionType) {

        // The fixed prefix stays in the output even when no case matches.
        String showTypeStr = "视频广告上报----->广告展示位：";
        // showType is matched only against ADLocationType values. Codes with no case, such as 12,
        // 16–19, 27–33, 38, 101 and 161, add nothing. The line then goes straight from the prefix
        // to the action part.
        switch (showType) {

            case VideoAdContact.ADLocationType.START_LEN:
                showTypeStr += "加长buf";
                break;
            case VideoAdContact.ADLocationType.FREE_APPLE:
                showTypeStr += "游戏内看视频得苹果";
                break;
            case VideoAdContact.ADLocationType.REVIVE:
                showTypeStr += "免费复活";
                break;
            case VideoAdContact.ADLocationType.APPLE_PLUS:
                showTypeStr += "苹果plus展示位";
                break;
            case VideoAdContact.ADLocationType.STORE:
                showTypeStr += "商店展示位";
                break;
            case VideoAdContact.ADLocationType.CHEST:
                showTypeStr += "宝箱展示位";
                break;
            case VideoAdContact.ADLocationType.HAPPY_COIN:
                showTypeStr += "赏金首页展示位";
                break;
            case VideoAdContact.ADLocationType.CHEST_SUB_CD:
                showTypeStr += "宝箱减cd";
                break;
            case VideoAdContact.ADLocationType.PUZZLE_PIECE:
                showTypeStr += "拼图广告展示位";
                break;
            case VideoAdContact.ADLocationType.HELMET:
                showTypeStr += "头盔";
                break;
            case VideoAdContact.ADLocationType.SINGLE_CHEST:
                showTypeStr += "单机宝箱";
                break;
            case VideoAdContact.ADLocationType.FREE_COUPON_REWARD:
                showTypeStr += "奖券";
                break;
            case VideoAdContact.ADLocationType.COIN_GET_PROP:
                showTypeStr += "银币抽道具";
                break;
            case VideoAdContact.ADLocationType.SINGLE_DAY_TASK:
                showTypeStr += "单机日任务";
                break;
            case VideoAdContact.ADLocationType.SINGLE_WEEK_TASK:
                showTypeStr += "单机周任务";
                break;
            // This is the same constant set as the cases above, written without the outer class
            // name.
            case ADLocationType.HATCH_EGG_REDUCE_TIME:
                showTypeStr += "孵蛋缩减时间";
                break;
        }

        String actionStr = showTypeStr + "--->上报行为：";
        // This is a switch on an enum, so a null actionType throws NullPointerException. Any enum
        // constant other than the four listed adds no label.
        switch (actionType) {

            case DISPLAY:
                actionStr += "展示";
                break;
            case CLICK:
                actionStr += "点击";
                break;
            case COMPLETE:
                actionStr += "播放";
                break;
            case CHECK:
                actionStr += "请求";
                break;
        }

        return actionStr;
    }


}
