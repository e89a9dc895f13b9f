/*
 * Callbacks for received data, a successful connect, and a failed connect together with its cause.
 */
package com.talvavia.socket.core.internal;

public interface ISocketActionAdapter {
    void onSocketReadResponse(byte[] responseData);

    void onSocketConnectionSuccess();

    void onSocketConnectionFailed(Throwable reason);
}
