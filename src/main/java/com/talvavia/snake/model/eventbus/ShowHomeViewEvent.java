package com.talvavia.snake.model.eventbus;

/**
 * 展示领主主页面的事件
 */
public class ShowHomeViewEvent {
}
