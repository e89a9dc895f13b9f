/*
 * Carries no data; posting an instance is itself the whole signal.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 社交状态改变通知
 */
public class FriendStateEvent {

    public FriendStateEvent() {
    }
}
