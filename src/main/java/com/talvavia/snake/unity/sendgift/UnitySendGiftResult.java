/*
 * Holds a success flag together with the GamePackets rs_sendGift reply for one gift send.
 */
package com.talvavia.snake.unity.sendgift;

import com.talvavia.snake.net.tcp.packet.GamePackets;

public class UnitySendGiftResult {

    public boolean success;

    public GamePackets.rs_sendGift rs_sendGift;

    public UnitySendGiftResult(boolean success, GamePackets.rs_sendGift rs_sendGift) {
        this.success = success;
        this.rs_sendGift = rs_sendGift;
    }
}
