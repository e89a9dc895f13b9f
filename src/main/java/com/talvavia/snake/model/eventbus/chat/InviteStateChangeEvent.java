/*
 * Reports an invite's new state and count, keyed either by a numeric chat id or by a string mid.
 */
package com.talvavia.snake.model.eventbus.chat;

public class InviteStateChangeEvent {
    public static final int STATE_UPDATE = 2;
    public static final int STATE_EXPIRE = 3;
    public int state;
    public int count;
    public int chatId;
    public String mid;

    /**
     * Sets only chatId as the key and leaves mid null.
     */
    public InviteStateChangeEvent(int chatId, int state, int count){
        this.chatId = chatId;
        this.state = state;
        this.count = count;
    }

    /**
     * Sets only mid as the key and leaves chatId at 0.
     */
    public InviteStateChangeEvent(String mid, int state, int count){
        this.mid = mid;
        this.state = state;
        this.count = count;
    }
}
