/*
 * Netty inbound handler for one path's UDP channel, identified by the type it was built with. It
 * forwards activation and deactivation to the client handler, and decodes each datagram with
 * ProtocolBuilder so that a message arriving over both paths reaches onReadResponse once.
 * Duplicate detection uses the MultiSocketManager shared by all paths, which is why the check and
 * the record run under its lock.
 */
package com.talvavia.socket.core.multipath.client;

import android.util.Log;

import com.talvavia.socket.core.multipath.MultiSocketManager;
import com.talvavia.socket.core.multipath.entity.ProtocolBuilder;
import com.talvavia.socket.core.multipath.entity.ProtocolParam;
import com.talvavia.socket.core.utils.SLogUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.socket.DatagramPacket;

public class MultiChannelInboundHandler extends ChannelInboundHandlerAdapter {
    protected final IMultiPathHandler mClientHandler;
    private final MultiSocketManager mMultiProtocolManager;
    private final int mType;
    protected String TAG = "SOCKET";

    public MultiChannelInboundHandler(int type, IMultiPathHandler clientHandler) {
        mType = type;
        mMultiProtocolManager = clientHandler.multiManager();
        mClientHandler = clientHandler;
        // The constructor overwrites the default tag, so this handler logs under the multi-UDP
        // tag.
        TAG = "SOCKET-MultiUDP";
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        mClientHandler.logger().d(TAG, "channelActive");
        mClientHandler.onChannelActive(mType, ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        mClientHandler.logger().d(TAG, "channelInactive");
        mClientHandler.onChannelInActive(mType, null);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        DatagramPacket packet = (DatagramPacket) msg;
        ByteBuf content = packet.content();
        if (content.isReadable()) {
            // readBytes copies the readable bytes into a new buffer that this method owns and
            // releases below, apart from the packet's own buffer.
            ByteBuf data = content.readBytes(content.readableBytes());
            ProtocolParam param = ProtocolBuilder.build(mClientHandler.options().getWriteOrder(), data);
            SLogUtils.d(TAG, "received protocol type %d", mType);
            boolean first;
            // The lookup and the insert must be one atomic step, or the handlers of both paths
            // could each see the same packet as new and deliver it twice.
            synchronized (mMultiProtocolManager) {
                first = !mMultiProtocolManager.hasProtocol(param);
                if (first) {
                    mMultiProtocolManager.addTag(param);
                }
            }
            if (first) {
                // 一个包只接受一次
                mClientHandler.onReadResponse(param.payload());
            } else {
                SLogUtils.d(TAG, "msg has been received");
            }
            data.release();
        }
        // The packet is consumed here and never passed to the next handler, so its buffer is
        // released even when it was empty.
        content.release();
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        mClientHandler.logger().d(TAG, "exceptionCaught:" + Log.getStackTraceString(cause));
        cause.printStackTrace();
        // Closing and reporting the cause lets the client drop this path and replace its agent.
        ctx.close();
        mClientHandler.onChannelInActive(mType, cause);
    }
}
