package com.talvavia.snake.model.eventbus;

/**
 * 通用刷新事件
 * 只是通知刷新，不携带额外信息
 */
public class CommonRefreshEvent {
}
