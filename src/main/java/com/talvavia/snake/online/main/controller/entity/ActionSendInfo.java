/*
 * Plain holder for one outgoing direction: angle, speed-up flag, send time.
 */
package com.talvavia.snake.online.main.controller.entity;

/**
 * Description :发送的方向信息
 */

public class ActionSendInfo {
    public int degree;
    public boolean speed_up;
    public long sendTime;
}
