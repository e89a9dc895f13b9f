/*
 * Carries a code and a text description as public fields, with no behaviour.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 心跳结果
 */
public class HeartbeatEvent {
    public int code;
    public String desc;

}
