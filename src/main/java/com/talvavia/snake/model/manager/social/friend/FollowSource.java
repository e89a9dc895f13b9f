package com.talvavia.snake.model.manager.social.friend;

/**
 * Source codes for a follow, kept as strings. Each screen needs its own value, because equal
 * values cannot be told apart.
 */
public interface FollowSource {
    String HOME = "1";              //首页
    String SEARCH = "2";             //搜索
    String NEARBUY_PEOPLE = "3";     //附近的人
    String SCAN = "4";               //二维码
    String GROUP_BATTLE_END = "5";   //组队战结算界面
    String ROBCOIN_END = "6";   //抢金币结算界面
    String CHARM_RANK  = "7";        //魅力排行榜
    String LOVE_RANK  = "8";     //我的婚姻界面
    String CHURCH_MSG = "9";     //动态界面
    String CHURCH_HOME= "10";    //圣堂首页
    String INVITATION_CARD = "11";  //发帖的片段
    String CLAN_DETAIL = "12";   //部落详情页
    /**
     * CHAT_1 and CHAT share "13", so either one names the same source.
     */
    String CHAT_1 = "13";   //私聊
    String CHAT = "13";   //私聊
    String WORLD_CHAT = "14";   //世界聊天室
    String BROADCAST = "15";   //广播
    String CLAN_CHAT = "16";   //部落聊天
    String WEDDING_SEAT = "17";    // 婚礼界面
    String BLESS_RANK = "18";   // 祝福好友排行榜
    String RECENT_GIFT = "19";   //收到的礼物列表
    String FOLLOW_LIST = "20";    // 关注列表
    String GROUP_RANK = "21";   // 组队榜
    String ENDLESS_RANK = "22";   // 无限模式排行
    String SHOW_RANK = "23";   // 猫耳伪装排行
    String LIMIT_RANK = "24";   // 限时挑战排行
    String CHALLENGE_RANK = "25";   // 挑战排行
    String ROBCOIN_RANK = "26";   // 抢金币排行
    String ESCAPE_RANK = "27";   //逃出生天排行
    String LOGIN_IN = "28";   //登录页
    String OL_ENDLESS_RANK = "29";   //无限模式排行榜
    String TEAM_KILL_RANK = "30";   //组队击杀排行榜

    //结算界面的好友私聊按钮
    String TEAM_KILL_OVER = "31"; //组队击杀 结束界面 普通匹配
    String TEAM_OVER_TOP3_GOOD = "33"; //组队  好友  top3 结束界面 排位匹配
    String TEAM_OVER_GOOD = "34"; //组队   好友  top3 后结束界面 排位模式
    String ROBCOIN_OVER_GOOD = "35"; //抢金币   好友  top3 后结束界面 排位模式
    String TEAM_KILL_GOOD = "36"; //组队击杀  好友    普通匹配
    String CLAN_TEAM_OVER_GOOD = "37"; //部落战  好友     普通匹配
    String CLAN_TEAM_OVER_DIRECT = "38"; //部落战  直接加好友  top3 后神秘人  普通匹配

    //个人主页的组队战信息
    String TEAM_BATTLE_FRIEND = "39";//好友
    String TEAM_BATTLE_CLAN = "40";//部落
    String TEAM_BATTLE_RECENT = "41";//最近对战
    /**
     * Distinct from NEARBUY_PEOPLE ("3"), so the two are counted separately.
     */
    String TEAM_BATTLE_NEARBY = "42";//附近的人

    //历史对战top3
    String TEAM_TOP3_SAME = "43";//同队
    String TEAM_TOP3_DIFF = "44";//不同队

    //历史对战completed
    String TEAM_END_SAME = "45";//同队
    String TEAM_END_DIFF = "46";//不同队

    //查看他人信息的等级称号
    String SHOW_LEVEL="47";

    String BARRAGE="49";            //房间弹幕

    String CARE_RECORD = "51"; //关注记录
    String VISIT_RECORD = "52"; //访问记录
    String TEAM_AUDIO = "53"; //组队音频
    String AVATAR_UPLOAD_ACTIVITY = "54"; //换头像送金币活动
    //赛场
    String GAME_MATCH = "56"; //赛场 赛区列表
    String TEAM_MELEE_GROUP = "57"; //赛场 积分赛赛段榜单
    String TEAM_MELEE_OVER = "58"; //赛场 积分赛直接加好友  top3 后神秘人  普通匹配
    String PASS_CHECK_RANK = "59"; //赛场 过关斩将主界面
    String RACE_DATA_PERSON = "60";// 赛场 赛季数据的赛场名榜上头像
    String VOICE_ROOM = "61";// 语音房

    String PREVIEW_NEW = "63";    // 精选作品
    String VERIFIED_LIST = "65";    // 认证用户列表


    //其他
    String OTHER = "0";
    String BLESS_HISTORY = "0"; //祝福记录
}
