/*
 * Holds an id, count and state, assigned directly since no constructor is declared; state is
 * compared with STATE_UPDATE (2) or STATE_EXPIRE (3).
 */
package com.talvavia.snake.model.eventbus;

/**
 * 邀请消息状态变化
 */
public class ClanInviteStateChangeEvent {

    public static final int STATE_UPDATE = 2;       // 状态更新，一般用于已读通知
    public static final int STATE_EXPIRE = 3;       // 过期

    public int id;
    public int count;                    // 1 or 0， 已读或好友关系生成则为 0
    public int state;
}
