/*
 * Adapts one Netty channel to IChannelWrapper, so the sender can check it, close it, and write
 * byte arrays to it with a result callback for each send.
 */
package com.talvavia.socket.core.internal;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public class ChannelWrapper implements IChannelWrapper {
    private final Channel channel;

    public ChannelWrapper(Channel channel) {
        this.channel = channel;
    }

    /**
     * Takes the channel from the future, which is possible even before the connect has finished.
     */
    public ChannelWrapper(ChannelFuture future) {
        this(future.channel());
    }


    @Override
    public boolean isActive() {
        return channel != null && channel.isActive();
    }

    @Override
    public boolean isConnected() {
        // Only checks that a channel was supplied. Use isActive to learn whether it is actually
        // open.
        return channel != null;
    }

    @Override
    public void close() {
        if (channel != null) {
            channel.close();
        }
    }

    @Override
    public void send(byte[] data, final ISendDataListener listener) {
        // A null or inactive channel reports false at once, and nothing is written.
        if (!isActive()) {
            if (listener != null) {
                listener.onSendResult(false);
            }
            return;
        }
        try {
            // wrappedBuffer shares the array without copying it, so the caller must leave data
            // unchanged until the write completes.
            channel.writeAndFlush(Unpooled.wrappedBuffer(data))
                    .addListener((ChannelFutureListener) (future) -> {
                               if (listener != null) {
                                   listener.onSendResult(null != future && future.isSuccess());
                               }
                           }
                    );
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onSendResult(false);
            }
        }
    }


}
