/*
 * Holds one ChatMsg, assigned directly after creation since no constructor exists.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.db.model.ChatMsg;

/**
 * 推送的赛事房间内的消息
 * 只有在赛事房间打开的时候才会发送此消息
 * 发送此消息后该消息再存入数据库，赛事房间不使用数据库
 */
public class PushRaceRoomMessageEvent {


    public ChatMsg msg;
}
