/*
 * UDP variant of the action handler. It copies the readable payload of each DatagramPacket into a
 * byte array and passes it to onReadResponse.
 */
package com.talvavia.socket.core.internal.handler;

import com.talvavia.socket.core.internal.IClientHandler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;

public class UDPSocketActionHandler extends ISocketActionHandler {

    /**
     * udp连接监听
     *
     * @param manager
     */
    public UDPSocketActionHandler(IClientHandler manager) {
        super(manager);
        TAG = "SOCKET-UDP";
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        DatagramPacket packet = (DatagramPacket) msg;
        ByteBuf byteBuf = packet.content();
        if (byteBuf.isReadable()) {
            byte[] bytes;
            ByteBuf byteBufCopy;
            // Only the readable bytes are copied, and array() returns the copy's backing array.
            // The packet content and the copy are both released after the callback, and a packet
            // with nothing readable is skipped.
            byteBufCopy = byteBuf.readBytes(byteBuf.readableBytes());
            bytes = byteBufCopy.array();
            clientHandler.onReadResponse(bytes);
            byteBuf.release();
            byteBufCopy.release();
        }
    }
}
