/*
 * Holds two public int values, action and num, assigned directly by whoever fills it.
 */
package com.talvavia.snake.online.eventbus.entity.team;

//本地通知：游戏准备开始，已准备N人
public class AudioInfo {
    public int action;
    public int num;
}
