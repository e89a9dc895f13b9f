/*
 * Carries one uid, given at construction and publicly writable.
 */
package com.talvavia.snake.model.eventbus;

public class SendFansGiftEvent {

    public String uid;

    public SendFansGiftEvent(String uid) {
        this.uid = uid;
    }
}
