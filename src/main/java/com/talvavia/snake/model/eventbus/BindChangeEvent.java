package com.talvavia.snake.model.eventbus;

/**
 * 绑定用户时发送的事件
 */
public class BindChangeEvent {
}
