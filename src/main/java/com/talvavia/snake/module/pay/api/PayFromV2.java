/*
 * String scene codes that PaySence keeps in sceneV2, plus a converter from an article's item type
 * to one of them. Most codes are decimal strings, but some are not, such as "25_1", "member_1" and
 * "unknow", so compare them as whole strings.
 */
package com.talvavia.snake.module.pay.api;

public interface PayFromV2 {

    public final static String BUY_APPLE_VIEW = "1"; // 在商店直接购买（含金币、饰品、登月币等等，此外在appletype = 12/13/14/17 其他处设置了）
    public final static String ENDLESS_REVIVE = "2";  // boss战中复活
    public final static String LIMIT_REVIVE = "3"; // 双排组队复活 / 一战到底死亡时 复活
    public final static String CHALLENGE_REVIVE = "4";  // 巅峰挑战复活；神秘商店；悬赏目标后悬赏
    public final static String HAPPY_COIN_START_NOT_ENOUGH = "5"; // 开局金币不够
    public final static String BUY_HAPPY_COIN = "6";  // 新版购买金币
    public final static String HAPPY_COIN_IN_GAME_NOT_ENOUGH = "7"; // 新版游戏中金币不够
    public final static String SWORD_REVIVE = "8"; // 宝剑复活
    public final static String SWORD_ROULETE = "9"; // 宝剑转盘
    public final static String BUY_PACK = "10";  // 金苹果购买礼包
    public final static String BUY_PACK1 = "11";   // 其他处购买礼包
    public final static String BUY_SKIN = "12";    // 商店购买皮肤
    public final static String BUY_KS = "13";   // 金钥匙
    public final static String BUY_PROP = "14";  // 商店购买道具
    public final static String BUY_RENAME_CARD = "15";  // 购买改名卡
    public final static String BUY_TEAM_RENAME_CARD = "16";  // 购买战队改名卡
    public final static String BUY_RING = "17";   // 金苹果购买戒指
    public final static String SINGLE_LEVEL_START = "18";   // 单人闯关开局扣皮肤
    public final static String SINGLE_LEVEL_REVIVE = "19";  // 单人闯关复活
    public final static String DRAW_CARD = "20"; // 金苹果抽卡
    public final static String CREATE_TEAM = "21";  // 金苹果创建战队
    public final static String SEND_GIFT = "22";  // 送礼 选完礼包
    public final static String ESCAPE_BUFF = "23";  // 协作地图逃离buff 抽卡
    public final static String APPLE_ROULETTE= "24";  // 金苹果转盘
    /**
     * Two codes share the 25 prefix and differ only by suffix, so parsing them as numbers would
     * fail.
     */
    public final static String ACTIVITY_1 = "25_1";
    public final static String ACTIVITY_2 = "25_2";
    public final static String BUY_REDPACK = "26"; // 个人金苹果抢红包
    public final static String DIVOCE = "27"; // 解除情侣关系
    public final static String CHANGE_GENDER = "28"; // 更改性别
    /**
     * Month cards use a member_ prefix instead of a number.
     */
    public final static String VALUABLE_MONTH_CARD = "member_1"; // 豪华至尊月卡
    public final static String SUPER_MONTH_CARD = "member_2"; // 超级至尊月卡
    public final static String BATTLE_PASS = "30";// 赛季战令
    public final static String ENDLESS_RELIVE_PACK= "31";  // 死亡邻域礼包
    public final static String ENDLESS_END_BADGE_STORE= "32";  // 死亡之域一级界面标志商城购买
    public final static String PASS_CHECK_BUY_LEVEL= "41";  // 赛季战令通降购买等级
    public final static String ATTACK_BUY_MEDAL= "48";  // 攻防战购买勋章
    public final static String ATTACK_BUY_POWER= "49";  // 攻防战购买体力
    public final static String ATTACK_BUY_PROP= "50";  // 攻防战购买道具
    public final static String ATTACK_REVIVE= "51";  // 攻防战复活
    public final static String NEW_MEETUP_REWARD= "52";  // 战场复苏奖励
    public final static String ENDLESS_REWARD= "53";  // 猎魂奖励
    public final static String BUY_GAME_FACE= "43";  // 玩家个人主页购买表情
    public final static String BUY_TRIAL_BATTLE_LEVEL= "44";  // 试炼-购买战斗等级
    public final static String BUY_TRIAL_ENERGY_POINT= "45";  // 试炼-购买能量点
    public final static String BUY_TRIAL_REVIVE= "46";  // 试炼-复活
    public final static String CONVERT_COUPON = "35"; // 金苹果代金券
    public final static String CONVERT_COLOR_BEAN = "36"; // 金苹果登月币兑换蛇豆
    /**
     * Returned by convert for any type it does not map.
     */
    public final static String UNKNOW = "unknow"; // 等待填充sence


    /**
     * Both PaySence.createArticle overloads use this to fill sceneV2.
     */
    class RewardInfoTypeConvert {

        /**
         * Chooses the code from the type alone, and id does not affect the result. For example,
         * type 7 or 17 gives BUY_PROP ("14"), type 35 gives "43", and type 1 gives "unknow".
         */
        public static String convert (int type, int id) {
            switch (type) {
                case 3:
                    return BUY_SKIN;
                case 5://buy_warehouse_ks
                    return BUY_KS;
                case 7:
                case 17:
                    return BUY_PROP;
                case 15:
                    return BUY_PACK;
                case 35:
                    return BUY_GAME_FACE;
                default:
                    return UNKNOW;
            }
        }

    }
}
