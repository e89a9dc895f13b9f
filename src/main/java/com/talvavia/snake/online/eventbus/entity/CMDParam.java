/*
 * Pairs a snake index ("num") with an integer parameter ("p") from command key "11".
 */
package com.talvavia.snake.online.eventbus.entity;

/**
 * 用户点击屏幕发出的操作指令
 */
public class CMDParam {

    public int index;
    public int param;
}
