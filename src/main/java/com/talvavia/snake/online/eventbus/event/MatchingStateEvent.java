/*
 * Carries no fields, so receivers act on the event type alone.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 匹配状态事件
 */
public class MatchingStateEvent {
    public MatchingStateEvent() {
    }
}
