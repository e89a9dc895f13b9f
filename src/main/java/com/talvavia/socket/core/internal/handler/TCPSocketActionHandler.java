/*
 * TCP variant of the action handler. It expects each message to already be a byte array body from
 * the frame decoder, forwards it down the pipeline, and then passes it to onReadResponse.
 */
package com.talvavia.socket.core.internal.handler;

import com.talvavia.socket.core.internal.IClientHandler;

import io.netty.channel.ChannelHandlerContext;

public class TCPSocketActionHandler extends ISocketActionHandler {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        super.channelRead(ctx, msg);
        byte[] bytes = (byte[]) msg;
        clientHandler.onReadResponse(bytes);
    }

    /**
     * tcp连接监听
     *
     * @param manager
     */
    public TCPSocketActionHandler (IClientHandler manager) {
        super(manager);
    }
}
