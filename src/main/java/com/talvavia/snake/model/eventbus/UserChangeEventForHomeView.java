/*
 * Wraps a UserChangeEvent, giving receivers a distinct event type that carries the same flag.
 */
package com.talvavia.snake.model.eventbus;

/**
 * HomeFrame 刷新聊天UI等
 */
public class UserChangeEventForHomeView {
    public UserChangeEvent userChangeEvent;

    public UserChangeEventForHomeView(UserChangeEvent userChangeEvent) {
        this.userChangeEvent = userChangeEvent;
    }
}
