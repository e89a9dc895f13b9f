package com.talvavia.snake.module.gift;

/**
 * Source values must match the from field of the server gift table, so they cannot be renumbered.
 * The two ROCKET constants are gift ids, not sources, and belong to a different value space.
 */
public interface GiftContact {

    // 广播礼物的from 对应服务器礼物表中from字段
    int GIFT_SRC_BROADCAST = 1;
    // 世界聊天-礼物的from 对应服务器礼物表中from字段
    int GIFT_SRC_WORLD = 2;
    // 单聊 from
    int GIFT_SRC_SINGLE_CHAT = 3;
    // 战队 from
    int GIFT_SRC_CLAN = 4;
    // 个人profile 对应服务器礼物表中from字段
    int GIFT_SRC_PROFILE = 5;
    // 婚礼
    int GIFT_SRC_WEDDING = 10;
    // 婚礼详情
    int GIFT_SRC_WEDDING_PRIVATE = 11;
    // 围观
    int GIFT_SRC_RACE_WATCHING = 12;
    // 抢币礼物
    int GIFT_SRC_ROB_COIN = 13;
    // 赢金礼物
    int GIFT_SRC_TEAM_KILL_OVER = 14;
    // 2v2结算界面，同队单人送礼
    int GIFT_SRC_TEAM_OVER_TOP3_SAME_TEAM = 16;
    // 2v2结算界面，异队单人送礼
    int GIFT_SRC_TEAM_OVER_TOP3_DIFF_TEAM = 17;
    // 2v2结算界面，同队送礼
    int GIFT_SRC_GAME_END_SAME_TEAM = 18;
    // 2v2结算界面，异队送礼
    int GIFT_SRC_GAME_END_DIFF_TEAM = 19;
    // 乱斗结算界面，送礼
    int GIFT_SRC_GAME_MELEE_END = 20;
    // 礼物广播，送礼
    int GIFT_SRC_BROADCAST_ADD_LIKE = 23;
    int GIFT_SRC_ACTIVITIES = 24;
    // 语音kol的直播间
    int GIFT_SRC_VOICE_ROOM = 25;
    // 语音kol PK
    int GIFT_SRC_VOICE_ROOM_PK = 26;
    // 语音kol 竞价
    int GIFT_SRC_AUCTION_ROOM_BID = 27;
    // 语音kol 火箭房
    int GIFT_SRC_VOICE_ROCKET_ROOM = 29;
    // Unity 主页
    int GIFT_SRC_UNITY_FARM = 30;

    // 礼物图鉴
    int GIFT_SRC_GIFT_ILLUSTRATION = 33;
    // 礼物许愿
    int GIFT_SRC_WISH_GIFT = 34;
    // 礼物墙
    int GIFT_SRC_GIFT_WALL = 35;

    // 火箭号
    int ROCKET_GIFT_ID = 30186;
    // 火箭燃料号
    int ROCKET_FUEL_GIFT_ID = 30187;

}
