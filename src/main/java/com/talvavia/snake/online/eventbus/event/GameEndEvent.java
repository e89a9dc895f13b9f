/*
 * Carries a result code and a text description as public fields.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 战斗结束
 */
public class GameEndEvent {
    public int code;
    public String desc;
}
