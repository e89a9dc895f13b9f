/*
 * Adapter for the relay UDP connector. It only sets its log tag and keeps every base-class
 * callback.
 */
package com.talvavia.snake.net.tcp.socket.adapter.netty;

import com.talvavia.snake.net.tcp.socket.internal.netty.INettySocketActionAdapter;

public class UDPSocketActionAdapter extends INettySocketActionAdapter {

    public UDPSocketActionAdapter() {
        Tag = "RelayUDPSocket";
    }
}
