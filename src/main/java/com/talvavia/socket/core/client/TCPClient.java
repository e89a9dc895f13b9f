/*
 * Opens a TCP connection through a Netty bootstrap whose socket options are taken from the
 * manager's ClientOptions at construction. Each channel gets a decoder and then an action handler,
 * so inbound events reach the decoder first. connect blocks until the attempt ends and stores the
 * future that isConnected and close read. Failures, timeouts included, go to onConnectFail.
 */
package com.talvavia.socket.core.client;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.IClient;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.internal.handler.TCPDataDecoderHandler;
import com.talvavia.socket.core.internal.handler.TCPSocketActionHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.SocketAddress;

public class TCPClient extends IClient {

    /**
     * Future of the last connect, volatile because several threads read and clear it. It is null
     * before connecting and after close.
     */
    private volatile ChannelFuture mFuture;
    private final EventLoopGroup mLoopGroup;
    private final Bootstrap mBootstrap;

    public TCPClient(IClientManager manager) {
        super(manager);
        this.mLoopGroup = new NioEventLoopGroup(3);
        this.mBootstrap = new Bootstrap();
        // Options are read only once, here, so later changes to the same ClientOptions object do
        // not alter this bootstrap.
        ClientOptions clientOptions = manager.options();
        final TCPDataDecoderHandler decoderHandler = new TCPDataDecoderHandler(TCPClient.this);
        final TCPSocketActionHandler actionHandler = new TCPSocketActionHandler(TCPClient.this);
        mBootstrap.group(mLoopGroup)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, clientOptions.getConnectTimeOut())
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_RCVBUF, 1024 * 1024 * clientOptions.getRecvBufMB())
                .option(ChannelOption.SO_SNDBUF, 1024 * 1024 * clientOptions.getSendBufMB())
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch)
                            throws Exception {
                        // addLast keeps the given order, placing the decoder ahead of the action
                        // handler, so inbound data passes the decoder before the action handler
                        // sees it.
                        ch.pipeline().addLast(decoderHandler, actionHandler);
                    }
                });
    }


    @Override
    public boolean isClosed() {
        return mLoopGroup.isShuttingDown();
    }

    @Override
    public void close() throws Exception {
        // super.close runs first, so the sender's channel wrapper is cleared and later callbacks
        // are ignored before the channel is disconnected.
        super.close();
        try {
            if (mFuture != null) {
                try {
                    mFuture.channel().disconnect();
                } finally {
                    mFuture = null;
                }
            }
        } finally {
            mLoopGroup.shutdownGracefully();
        }
    }

    @Override
    public void connect(SocketAddress address) {
        super.connect(address);
        try {
            logger().d("SOCKET", " connect");
            // await() blocks the calling thread until the attempt completes; a failed attempt is
            // reported by the listener. mFuture is assigned only if await returns normally.
            mFuture = mBootstrap.connect(address)
                    .addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            if (future.isSuccess()) {
                                logger().d("SOCKET", "future.isSuccess()");
                            } else {
                                onConnectFail(future.cause());
                            }
                        }
                    }).await();
        } catch (Throwable e) {
            onConnectFail(e);
        }
    }

    @Override
    public boolean isConnected() {
        return mFuture != null && mFuture.isSuccess();
    }
}
