package com.talvavia.snake.model.eventbus;

/**
 * 去除杀手模式的事件
 */
public class RemoveKillStyleChipEvent {
}
