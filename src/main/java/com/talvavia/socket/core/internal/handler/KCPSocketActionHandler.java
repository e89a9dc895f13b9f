/*
 * KCP variant of the action handler. Once the channel is up, it gives the UkcpChannel a random
 * conversation id. Each inbound ByteBuf is copied into a byte array and passed to onReadResponse.
 */
package com.talvavia.socket.core.internal.handler;

import com.talvavia.socket.core.internal.IClientHandler;

import io.jpower.kcp.netty.UkcpChannel;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.Random;

public class KCPSocketActionHandler extends ISocketActionHandler {

    private Random mConvRandom = new Random();

    public KCPSocketActionHandler (IClientHandler clientHandler) {
        super(clientHandler);
        TAG = "SOCKET-KCP";
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        ((UkcpChannel) ctx.channel()).conv(mConvRandom.nextInt());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf byteBuf = (ByteBuf) msg;
        if (byteBuf.isReadable()) {
            byte[] bytes;
            ByteBuf byteBufCopy;
            // Copies exactly the readable bytes into a new buffer, and array() returns that
            // buffer's backing array. Both buffers are released after the callback, the message is
            // not forwarded down the pipeline, and an empty buffer is ignored.
            byteBufCopy = byteBuf.readBytes(byteBuf.readableBytes());
            bytes = byteBufCopy.array();
            clientHandler.onReadResponse(bytes);
            byteBuf.release();
            byteBufCopy.release();
        }
    }
}
