package com.talvavia.snake.model.eventbus;

/**
 * 军团邀请消息过期事件
 */
public class ClanInviteMsgExpireEvent {
}
