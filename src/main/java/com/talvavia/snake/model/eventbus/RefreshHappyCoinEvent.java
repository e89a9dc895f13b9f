package com.talvavia.snake.model.eventbus;

/**
 * 刷新欢乐币
 */
public class RefreshHappyCoinEvent {
}
