/*
 * Holds only int constants naming where a user-info view was opened from. The values are not
 * contiguous: 1 to 17 are all used, then 30 and 31, 39 to 43, and 49 to 60 except 55. Declaration
 * order does not follow numeric order, so the file must be scanned in full before a new value is
 * picked.
 */
package com.talvavia.snake.model.eventbus.home.jump;

public class OpenUserInfoEvent {
    /** 来自好友 */
    public static final int OPEN_FROM_FRIEND = 3;
    /** 来自公会 */
    public static final int OPEN_FROM_CLAN = 5;
    /** 来自排行榜 */
    public static final int OPEN_FROM_RANK = 2;
    /** 来自主界面 */
    public static final int OPEN_FROM_HOME = 1;
    /** 来自聊天 */
    public static final int OPEN_FROM_CHAT = 4;
    /** 游戏内昵称【战绩弹窗】 如竞技、组队战役等 */
    public static final int OPEN_FROM_GAME = 6;
    /** 在魅力排行榜打开 */
    public static final int OPEN_FROM_CHARM_RANK = 7;
    /** 在名声排行榜打开 */
    public static final int OPEN_FROM_FAME_RANK = 8;
    /** 喜欢我的人页面打开个人信息 */
    public static final int OPEN_FROM_USER = 9;
    /** 礼物商店用户等级打开个人信息 */
    public static final int OPEN_FORM_GIFT_RECORD = 10;
    /** 世界聊天打开个人信息 */
    public static final int OPEN_FROM_CHAT_WORLD = 11;
    /** 金币抢抢乐 */
    public static final int OPEN_FROM_ROBCOIN = 12;
    /** 附近的玩家打开个人信息 */
    public static final int OPEN_FROM_NEARBY = 13;
    /** 情侣榜打开个人信息 */
    public static final int OPEN_FROM_LOVER_RANK = 14;
    /** 玩家打开配偶信息 */
    public static final int OPEN_FROM_WEDDING = 15;
    /** 生活页面*/
    public static final int OPEN_FROM_LIFE = 16;

    /** 段位赛*/
    public static final int OPEN_FROM_RACE_SQUAD = 17;

    /** 访问记录打开个人信息*/
    public static final int OPEN_FROM_VISIT_RECORD = 52;
    /**
     * 排位赛段位匹配弹窗
     */
    public static final int OPEN_FROM_GAME_MATCH = 56;
    /**
     * 排位赛排行提醒名人堂
     */
    public static final int OPEN_FROM_PASS_CHECK_CELEBRITY = 58;
    /**
     * 排位赛段位匹配排行
     */
    public static final int OPEN_FROM_PASS_CHECK_RANK = 57;
    /**
     * 我关注的人点击打开
     */
    public static final int OPEN_FROM_CARE_RECORD = 51;
    /**
     * 查看换装中（最新）打开
     */
    public static final int OPEN_FROM_PREVIEW_NEW = 50;
    /**
     * 弹幕打开
     */
    public static final int OPEN_FROM_BARRAGE = 49;
    /**
     * 语音聊天打开
     */
    public static final int OPEN_FROM_VOICE_CHAT = 53;

    /**
     * 头像分享上传打开
     */
    public static final int OPEN_FROM_AVATAR_UPLOAD = 54;

    /**
     * 组队战役队友以及敌人信息
     */
    public static final int OPEN_FROM_TEAM_BATTLE_FRIEND = 39;
    /**
     * Numbered right after OPEN_FROM_TEAM_BATTLE_FRIEND (39), giving 40, 41 and 42 in turn.
     */
    public static final int OPEN_FROM_TEAM_BATTLE_CLAN = 40;
    public static final int OPEN_FROM_TEAM_BATTLE_RECENT = 41;
    public static final int OPEN_FROM_TEAM_BATTLE_NEARBY = 42;

    /**
     * 展示等级弹窗
     */
    public static final int OPEN_FROM_SHOWLEVEL = 43;

    /**
     * 跑男活动排行榜上打开
     */
    public static final int OPEN_FROM_TEAM_KILL_RANK_BOARD = 30;
    /**
     * 跑男活动积分结算
     */
    public static final int OPEN_FROM_TEAM_KILL_SCORE_SETTLE = 31;

    /** 巅峰赛匹配队友,敌人页面打开 */
    public static final int OPEN_FROM_RACE_PERSON = 59;

    /**
     * Follows OPEN_FROM_RACE_PERSON (59) and is the highest code here; a new code must avoid every
     * value already taken, with 55 the only gap between 49 and 60.
     */
    public static final int OPEN_FROM_RACE_MAKE_TEAM = 60;


}
