/*
 * Carries one int type, given at construction and publicly writable.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 在我的杂物中使用求婚戒指后通知主页面弹向导
 */
public class UseMyRingToProposeEvent {
    public int type;

    public UseMyRingToProposeEvent(int type) {
        this.type = type;
    }
}
