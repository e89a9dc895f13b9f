/*
 * Holds one ChatMsg assigned directly; it is null until set.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.db.model.ChatMsg;

/**
 * 推送房间内令牌消息
 *
 */
public class PushTeamMessageEvent {


    public ChatMsg msg;
}
