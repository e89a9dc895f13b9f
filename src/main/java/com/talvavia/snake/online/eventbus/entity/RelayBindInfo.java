/*
 * Relay binding result with a state taken from the three constants, starting as not started, plus
 * a non-null StartInfo, a result code and a description.
 */
package com.talvavia.snake.online.eventbus.entity;

public class RelayBindInfo {

    public static final int STATE_NOT_START = 1;
    public static final int STATE_GAMING = 2;
    public static final int STATE_GAME_OVER = 3;

    //1-未开始，2-正在对局，3-对局结束
    public int state = STATE_NOT_START;
    public StartInfo startInfo = new StartInfo();

    public int code;
    public String desc;
    public int player_sid;
    public int player_uid;
}
