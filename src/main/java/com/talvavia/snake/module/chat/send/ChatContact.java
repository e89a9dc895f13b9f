/*
 * Defines the integer chat-type codes 1 to 9. MessageSender stores one of these codes, branches on
 * it and writes it into each ChatMsg. The codes must stay distinct, because switch statements
 * choose behavior by their values.
 */
package com.talvavia.snake.module.chat.send;

public class ChatContact {


    // 密聊消息
    public static final int CHAT_TYPE_PRIVATE = 1;
    //世界频道消息
    public static final int CHAT_TYPE_CHANNEL = 2;

    //队伍消息
    public static final int CHAT_TYPE_GROUP = 3;

    //广播频道消息
    public static final int CHAT_TYPE_BROADCAST = 4;

    //公会频道消息
    public static final int CHAT_TYPE_CLAN = 5;

    //婚礼广播频道消息
    public static final int CHAT_TYPE_WEDDING = 6;

    //争锋赛事广播频道
    public static final int CHAT_TYPE_CHAMPION_RACE = 7;

    //同场赛事内部聊天
    public static final int CHAT_TYPE_RACE_INTERNAL_ROOM = 8;

    //语音房间
    public static final int CHAT_TYPE_VOICE_ROOM = 9;

    public static final String KEY_CHAT_REAL_CONTENT = "real_content";
}
