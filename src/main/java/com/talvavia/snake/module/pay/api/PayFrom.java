/*
 * Integer codes for where a purchase started, stored as PaySence.sence; PaySence.createArticle
 * sets FromStore.
 */
package com.talvavia.snake.module.pay.api;

/**
 * The codes are neither contiguous nor ordered: no constant takes 6 or 9 to 12, and 13 and 16
 * appear after larger codes, so check by value before adding one.
 */
public interface PayFrom {
    public static final int FromUnknown = -1;//其他情况、未知
    public static final int FromDirect = 0;//直接购买
    public static final int FromInitLength = 1;//断点复活
    public static final int FromFreeApple = 2;//金苹果免费
    public static final int FromRevive = 3;//闪电复活
    public static final int FromGetApple = 4;//金苹果引导（含升级引导）
    public static final int FromStore = 5;//金苹果商店
    public static final int FromGetRobCoin = 7;//根据仇恨值购买（或小币）（而非购买登月币）
    public static final int FromSecondRevive = 8;//金苹果2次复活
    public static final int FromHelmet = 14;//头盔
    public static final int FromPuzzle = 13;//金苹果拼图
    public static final int FromDrawCard = 17; //金苹果抽蛇
    public static final int FromGetColorBean = 18; //金苹果购买蛇豆
    public static final int FromAdLocalDoubleBean = 19; //金苹果双倍蛇豆
    public static final int FromAdTeamDoubleBean = 16; //金苹果团队双倍蛇豆
    public static final int FromSendGift = 21; //金苹果送礼

    /**
     * Constants declared without modifiers are still public, static and final because they sit in
     * an interface.
     */
    int FromLottery = 20;               //幸运购引导
    int FromBuyRobCoin = 22;           //金苹果登月币
    int FromReviveRobCoin = 23;        //金苹果复活，含登月币
    int FromCreateClan = 24;           //创建战队
    int FromGuess = 25;                //金钥匙猜登月币

    int FromDivorce = 26;               //解除情侣关系
    int FromWeb = 27;                   //h5第三方网页购买
    int FromVip = 28;                   //vip购买
    int FromDrawProp = 59;             // 商店抽道具
    int FromBattlePass = 47;          // 赛季通行证

}
