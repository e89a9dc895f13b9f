/*
 * Carries one int type code, kept as given with no range check.
 */
package com.talvavia.snake.model.eventbus.home.chat;

public class SendMsgEvent {

    public int type;

    public SendMsgEvent(int type) {
        this.type = type;
    }
}
