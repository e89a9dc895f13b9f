/*
 * Receives generic pushes and responses that the socket adapter routes by their cmd.
 */
package com.talvavia.snake.net.tcp.socket.internal;

import com.talvavia.snake.net.tcp.packet.GamePackets;

public interface IDataProcessor {
    void onPush(GamePackets.pu_commonMsg msg);
    void onRspResult(GamePackets.rs_commonMsg msg);
}
