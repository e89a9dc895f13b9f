/*
 * Carries one String friend_uid, stored as passed, null included.
 */
package com.talvavia.snake.model.eventbus.home.friend;

public class QRCodeScanedEvent {
    public String friend_uid;

    public QRCodeScanedEvent(String friend_uid) {
        this.friend_uid = friend_uid;
    }
}
