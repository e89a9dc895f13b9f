/*
 * ChannelWrapper calls this with the outcome of one write attempt.
 */
package com.talvavia.socket.core.internal;

public interface ISendDataListener {
    void onSendResult(boolean isSuccess);
}
