/*
 * Bridges Netty channel lifecycle events to the shared IClientHandler. When the channel becomes
 * active it wraps the channel and reports success. When the channel goes inactive it clears the
 * wrapper and reports failure. On an exception it closes the channel and reports failure with the
 * cause. Subclasses add the read path for their transport and may replace TAG for their log lines.
 */
package com.talvavia.socket.core.internal.handler;

import android.util.Log;

import com.talvavia.socket.core.internal.ChannelWrapper;
import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClientHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public abstract class ISocketActionHandler extends ChannelInboundHandlerAdapter {

    protected final IClientHandler clientHandler;
    protected final ClientOptions options;
    protected String TAG = "SOCKET";

    public ISocketActionHandler (IClientHandler clientHandler) {
        this.clientHandler = clientHandler;
        // Options are read once here, so the handler keeps the options object returned at
        // construction time.
        this.options = clientHandler.options();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        clientHandler.logger().d(TAG, "channelActive");
        // The wrapper is set before success is reported, so when onConnectSuccess runs, the client
        // handler already holds the live channel.
        clientHandler.setChannelWrapper(new ChannelWrapper(ctx.channel()));
        clientHandler.onConnectSuccess();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        clientHandler.logger().d(TAG, "channelInactive");
        clientHandler.setChannelWrapper(null);
        clientHandler.onConnectFail();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        clientHandler.logger().d(TAG, "exceptionCaught:" + Log.getStackTraceString(cause));
        cause.printStackTrace();
        ctx.close();
        clientHandler.onConnectFail(cause);
    }
}
