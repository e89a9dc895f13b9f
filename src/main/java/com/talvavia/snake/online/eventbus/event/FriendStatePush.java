/*
 * Groups a friend's uid, an int state and an OnlineState object, with nothing keeping the two
 * states consistent.
 */
package com.talvavia.snake.online.eventbus.event;

import com.talvavia.snake.model.entity.user.OnlineState;

/**
 * 有好友的在线状态发生变化
 */
public class FriendStatePush {
    public String friend_uid; // 在线状态改变好友的uid
    public int state; // 0，下线；1，上线
    public OnlineState onlineState;

}
