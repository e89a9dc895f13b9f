/*
 * Carries one chat message object, assigned after construction rather than passed in.
 */
package com.talvavia.snake.model.eventbus.chat;

import com.talvavia.snake.model.db.model.ChatMsg;

/**
 * 战队频道消息发送事件
 */
public class TeamMsgSendEvent {
    public ChatMsg msg;
}
