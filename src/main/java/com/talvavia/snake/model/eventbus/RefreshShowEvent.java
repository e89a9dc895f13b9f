package com.talvavia.snake.model.eventbus;

/**
 * 表演状态改变
 */
public class RefreshShowEvent {
}
