package com.talvavia.snake.model.eventbus;

/**
 * 是否有新的背景
 */
public class HasNewCpBgEvent {
}
