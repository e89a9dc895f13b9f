/*
 * Carries a code with a server time and a client time, both held as long values.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 同步时间事件
 */

public class SynTimeEvent {
    public int code;
    public long server_time;
    public long client_time;
}
