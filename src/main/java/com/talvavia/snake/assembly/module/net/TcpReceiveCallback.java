/*
 * Callback the network module hands out to take raw bytes received over the relay server's TCP
 * connection.
 */
package com.talvavia.snake.assembly.module.net;

public interface TcpReceiveCallback {
    public void onReceived(byte[] data);
}
