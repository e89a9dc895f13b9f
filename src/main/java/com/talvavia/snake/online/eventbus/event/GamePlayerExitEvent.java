/*
 * Carries the uid passed to the constructor, stored unchanged in a public field.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 玩家退出事件
 */
public class GamePlayerExitEvent {
    public String uid;

    public GamePlayerExitEvent(String uid) {
        this.uid = uid;
    }
}
