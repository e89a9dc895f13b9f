/*
 * Plain holder of a result code and description, both assigned after construction.
 */
package com.talvavia.snake.model.eventbus.chat;

/**
 * 加入频道的结果code及描述
 */
public class JoinChannelEvent {
    public int code;
    public String desc;
}
