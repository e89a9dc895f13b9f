/*
 * Carries one int type, given at construction and publicly writable afterwards.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 领主添加的卡片状态改变
 */
public class RefreshArticleStatusEvent {
    public int type;

    public RefreshArticleStatusEvent(int type) {
        this.type = type;
    }
}
