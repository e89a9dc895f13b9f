/*
 * Wraps one server-pushed command as an int code in command together with a String payload. The
 * static constants are the known codes a receiver compares command against. They are neither
 * contiguous nor declared in value order, and nothing here checks that command matches one of
 * them. An unknown code therefore reaches handlers unchanged. The payload is kept as an
 * uninterpreted String, so how it is parsed is up to whichever handler deals with that command.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 由Snake API 推送的COMMAND
 */
public class ApiCommandEvent {
    // 接收到好友关注通知
    public static final int COMMAND_FRIEND_FOCUS = 2;
    // 刷新好友列表
    public static final int COMMAND_REFRESH_FRRIEND_LIST = 1;
    // 用户金币刷新
    public static final int COMMAND_USER_COIN_CHANGED = 4;
    // 用户苹果刷新
    public static final int COMMAND_USER_APPLE_CHANGED = 3;
    // 领取宝箱
    public static final int COMMAND_GET_CHEST = 5;
    // 刷新活动界面
    public static final int COMMAND_REFRESH_ACTIVITY = 6;
    // 领取资格赛
    public static final int COMMAND_GET_QUALIFY = 7;
    // 苹果上限统计推送
    public static final int COMMAND_SUBSTRACT_STAR = 8;
    // 上传日志
    public static final int COMMAND_UPLOAD_LOG = 9;
    // 非常用好友通知
    public static final int COMMAND_FRIEND_UNFOCUS = 10;
    // 删除广播
    public static final int COMMAND_DELETE_BROADCAST = 11;

    //--------------公会相关--------------
    // 公会成员动态
    public static final int COMMAND_CLAN_MEMBER_CHANGE = 12;
    //用户被邀请加入工会
    public static final int COMMAND_CLAN_INVITED = 13;
    //公会新的申请
    public static final int COMMAND_CLAN_NEW_APPLY = 14;
    //被踢出工会
    public static final int COMMAND_CLAN_KICKED_OUT = 15;
    //职位发生变化(提升管理、职位互换)
    public static final int COMMAND_CLAN_ROLE_CHANGE = 16;
    //申请公会被同意或者拒绝
    public static final int COMMAND_CLAN_APPLY_APPROVED = 17;
    //公会活跃点排行榜
    public static final int COMMAND_CLAN_ACTIVE_POINT = 28;
    //-------------------------------------

    // 游戏结果错误
    public static final int COMMAND_GAME_RESULT_ERROR = 19;
    // 新赏赐通知
    public static final int COMMAND_NEW_CARE = 24;
    // 领取赏赐通知
    public static final int COMMAND_RECEIVE_GIFT = 25;
    // 收藏结算
    public static final int COMMAND_GAME_END_FAVORITE = 26;
    // 抢金币排行榜推送
    public static final int COMMAND_ROBCOIN_GET_RESULT = 27;
    //领取邮件
    public static final int COMMAND_RECEIVE_MAIL = 53;
    // 刷新活动小红点
    public static final int COMMAND_REFRESH_ACTIVITY_RED_DOT = 54;
    // 刷新主界面无限模式气泡提示
    public static final int COMMAND_REFRESH_HOME_ENDLESS_BUBBLE_NOTICE = 66;
    // 刷新Pass礼包小红点
    public static final int COMMAND_REFRESH_PASS_RED_DOT = 67;
    // 获得称号
    public static final int COMMAND_RECEIVE_TITLE = 58;
    // 弹出快速提示
    public static final int COMMAND_RECALL_TIPS = 40;
    // 推送小游戏奖励
    public static final int COMMAND_PUZZLE_PIECE_MSG = 41;
    // 刷新教堂留言
    public static final int COMMAND_REFRESH_CHURCH_MESSAGE_LIST = 36;
    // 刷新婚姻列表
    public static final int COMMAND_REFRESH_MARRY_LIST = 37;
    // 刷新cp背景图
    public static final int COMMAND_HAS_NEW_CP_BG = 86;
    // 获得新礼物
    public static final int COMMAND_NEW_GIFT_ADD = 87;
    // 接收弹幕礼物
    public static final int COMMAND_RECEIVE_BARRAGE_GIFT = 62;
    // 接收婚礼弹幕戒指效果
    public static final int COMMAND_RECEIVE_BARRAGE_WEDDING_RING = 74;
    // 获得了新的访问
    public static final int COMMAND_NEW_VISIT = 63;
    // 推送活动的新消息
    public static final int COMMAND_RECEIVE_NEW_ACTIVE_MESSAGE = 64;
    // 推送乱斗的结算结果
    public static final int COMMAND_TEAM_MELEE_RESULT = 65;
    // 推送刷新背包
    public static final int COMMAND_REFRESH_BACKPACK = 79;
    //刷新赛季通行证付费相关数据
    public static final int COMMAND_BATTLE_PASS_EXP = 56;
    // 充能珠升级
    public static final int COMMAND_CHARM_EXP_LEVEL_UP = 83;
    // 推送新的头像框
    public static final int COMMAND_RECIEVE_NEW_HEAD_FRAME = 33;
    // 弹出红点
    public static final int COMMAND_RED_DOT_SHOW = 76;
    // 退出游戏
    public static final int COMMAND_EXIT_GAME = 78;
    // 推送副本排行榜
    public static final int COMMAND_REAM_KILL_RESULT = 57;
    //通过H5请求，服务器推送一个alter给H5,这样H5获取用户攻击结果可以统一放到COMMAND_RACE_SQUAD_INFO_CHANGED处理
    public static final int COMMAND_NOTIFY_STR_TO_H5 = 70;
    //广播展示消息
    public static final int COMMAND_PRIVILEGE_NOTICE = 81;
    //广播语音房消息
    public static final int COMMAND_PRIVILEGE_VOICE_ROOM_NOTICE = 82;
    //新的好友消息
    public static final int COMMAND_NEW_FRIEND_MSG = 90;


    //官方赛相关
    // 用户被人抢了
    public static final int COMMAND_RACE_SQUAD_INFO_CHANGED = 72;
    // 收到官方赛消息
    public static final int COMMAND_RECEIVE_NEW_RACE_MSG = 71;
    // 竞猜界面更新币
    public static final int COMMAND_RACE_BET_COIN_UPDATE_MSG = 45;
    // 官方赛邀请消息
    public static final int COMMAND_RACE_INVITE_MSG = 43;
    // 官方赛侯补出战
    public static final int COMMAND_RACE_SQUAD_CHANGE = 42;

    //-----------------公众号相关--------------------------------
    // 获取用户的头像认证状态
    public static final int COMMAND_HEAD_VERIFY_STATE = 44;
    //--------------------------------------------------


    public static final int COMMAND_COIN_UPDATE = 48;
    /**
     * Receivers match codes by value, so every constant needs a distinct number. Two constants
     * sharing a value could not be told apart. Before adding a code, check the full list: 50, 18
     * and 20 to 23, for example, are not used by any constant here.
     */
    public static final int COMMAND_GAME_MODE_VERSION_REPLACE = 51;
    /**
     * Declared after 51 although its value is lower, so the order of declarations says nothing
     * about the values. Scan every constant, not just neighbouring ones, when picking a new
     * number.
     */
    public static final int COMMAND_UPDATE_EAT_CLUB = 49;

    // event type int
    public int command;

    // event content
    public String payload;
}
