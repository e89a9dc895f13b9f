/*
 * Carries one int status, meant to be GAME_CANCEL (879) or GAME_START (880), though neither the
 * constructor nor the factory checks it.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 抢金币对局状态：
 * 取消/开始
 */
public class RobCoinGameStatusEvent {
    //取消
    public static final int GAME_CANCEL = 879;

    //开始
    public static final int GAME_START = 880;

    //对局状态
    public int status;



    public RobCoinGameStatusEvent(int status) {
        this.status = status;
    }

    /**
     * Does the same as the constructor and returns a new object on each call.
     */
    public static RobCoinGameStatusEvent newInstance(int status) {
        return new RobCoinGameStatusEvent(status);
    }
}
