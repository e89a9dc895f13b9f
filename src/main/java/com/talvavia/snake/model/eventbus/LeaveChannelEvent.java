/*
 * Code and desc start as 0 and null until assigned directly.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 频道未连接成功
 */
public class LeaveChannelEvent {
    public int code;
    public String desc;
}
