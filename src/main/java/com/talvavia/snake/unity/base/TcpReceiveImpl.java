/*
 * Callback that receives a string delivered over TCP.
 */
package com.talvavia.snake.unity.base;

public interface TcpReceiveImpl {
    void onTcpReceived(String string);
}
