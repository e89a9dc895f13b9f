/*
 * Queues outgoing byte arrays on a SenderHandler and writes them through the current channel
 * wrapper, which the client sets and clears as connections come and go.
 */
package com.talvavia.socket.core.internal;

import com.talvavia.socket.core.internal.thread.SenderHandler;

public final class ClientSender {
    /**
     * Volatile, so a wrapper set or cleared on one thread is seen by queued sends running on
     * another.
     */
    private volatile IChannelWrapper channel;
    private final SenderHandler mSenderHandler;

    public ClientSender() {
        this.mSenderHandler = new SenderHandler();
        mSenderHandler.start();
    }

    public void release() {
        close();
        mSenderHandler.release();
    }

    public void close() {
        mSenderHandler.clearMessages();
        try {
            if (channel != null) channel.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Nulled in finally, so the wrapper is dropped even if closing it throws.
            channel = null;
        }

    }

    public void send(final byte[] data, final ISendDataListener listener) {
        // When the sender is not connected or the handler is not alive, the data is dropped and
        // the listener is never called.
        if (mSenderHandler.isAlive() && isConnected()) {
            mSenderHandler.post(
                    () -> {
                        try {
                            // Checked again inside the task because the channel may have been
                            // cleared between posting and running.
                            if (isConnected()) {
                                channel.send(data, listener);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
            );
        }
    }


    public boolean isConnected() {
        boolean connected = false;
        try {
            connected = channel != null && channel.isConnected();
        } catch (Throwable ignore) {
        }
        return connected;
    }


    public void setChannelWrapper(IChannelWrapper wrapper) {
        channel = wrapper;
    }
}
