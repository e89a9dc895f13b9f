/*
 * Sets up a Netty datagram channel aimed at one remote address, with a single action handler in
 * its pipeline. A UDP connect sends nothing to the peer and only fixes the remote address, so a
 * successful future does not show that the peer is reachable. The stored future backs isConnected.
 * close disconnects the channel and shuts down the three-thread loop group.
 */
package com.talvavia.socket.core.client;

import com.talvavia.socket.core.internal.IClient;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.internal.handler.UDPSocketActionHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.SocketAddress;

public class UDPClient extends IClient {
    /**
     * Null until connect returns, and null again after close.
     */
    private volatile ChannelFuture mFuture;
    private final EventLoopGroup mLoopGroup;
    private final Bootstrap mBootstrap;

    public UDPClient(IClientManager manager) {
        super(manager);
        this.mLoopGroup = new NioEventLoopGroup(3);
        this.mBootstrap = new Bootstrap();
        // Built once and attached to every channel this bootstrap creates.
        final UDPSocketActionHandler udpSocketActionHandler = new UDPSocketActionHandler(this);
        mBootstrap.group(mLoopGroup)
                .channel(NioDatagramChannel.class)
                .handler(new ChannelInitializer<DatagramChannel>() {
                    @Override
                    protected void initChannel(DatagramChannel ch) throws Exception {
                        ch.pipeline().addLast(udpSocketActionHandler);
                    }
                });
    }

    @Override
    public boolean isClosed() {
        // True once close has begun shutting down the loop group. This bootstrap cannot register
        // new channels after that, so a reconnect needs a new client.
        return mLoopGroup.isShuttingDown();
    }

    @Override
    public void close() throws Exception {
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
            logger().d("SOCKET_UDP", " connect");
            // awaitUninterruptibly blocks the caller until the attempt finishes and, unlike await,
            // does not throw when the thread is interrupted. Failures reach onConnectFail through
            // the listener.
            mFuture = mBootstrap.connect(address)
                    .addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            if (future.isSuccess()) {
                                logger().d("SOCKET_UDP", "future.isSuccess()");
                            } else {
                                onConnectFail(future.cause());
                            }
                        }
                    }).awaitUninterruptibly();
        } catch (Throwable e) {
            onConnectFail(e);
        }
    }

    @Override
    public boolean isConnected() {
        return mFuture != null && mFuture.isSuccess();
    }
}
