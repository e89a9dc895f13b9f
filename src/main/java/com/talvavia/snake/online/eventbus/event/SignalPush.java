package com.talvavia.snake.online.eventbus.event;

/**
 * 信号发送后的推送内容
 */
public class SignalPush {
    public int signal; // 信号代码，相关定义由游戏逻辑定义
    /**
     * num is not validated here; zero or negative counts pass through.
     */
    public int num; //同种信号点击次数: 一般为1，多余的时候表现多个信号
}
