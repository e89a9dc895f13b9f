package com.talvavia.snake.model.eventbus;

/**
 * 显示首充的小红点事件
 */
public class ShowFirstChargeReddotEvent {
}
