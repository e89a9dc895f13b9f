/*
 * Holds one message entry: an int signal id and two strings, all public and set once by the
 * constructor.
 */
package com.talvavia.snake.online.main.ui.team;

public class ShotMsgInfo {
    public int signal_id;
    public String bt_tx;
    public String show_tx;
    public ShotMsgInfo(int signal_id, String bt_tx, String show_tx){
        this.signal_id = signal_id;
        this.bt_tx = bt_tx;
        this.show_tx = show_tx;
    }
}
