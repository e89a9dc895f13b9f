/*
 * Carries no data, so a receiver reacts to the event type alone.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 处理数据异常情况
 */
public class DataErrorEvent {

    public DataErrorEvent() {
    }
}
