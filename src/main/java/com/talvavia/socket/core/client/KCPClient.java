/*
 * Connects to a remote address over KCP on top of UDP, through a Netty bootstrap built once in the
 * constructor. connect blocks until the attempt ends and keeps the resulting future, which
 * isConnected and close then read. Connection failures go back to the manager through the
 * inherited onConnectFail. close shuts down the three-thread loop group, after which isClosed
 * stays true.
 */
package com.talvavia.socket.core.client;

import com.talvavia.socket.core.internal.IClient;
import com.talvavia.socket.core.internal.IClientManager;
import com.talvavia.socket.core.internal.handler.KCPSocketActionHandler;

import io.jpower.kcp.netty.ChannelOptionHelper;
import io.jpower.kcp.netty.UkcpChannel;
import io.jpower.kcp.netty.UkcpChannelOption;
import io.jpower.kcp.netty.UkcpClientChannel;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.net.SocketAddress;

public class KCPClient extends IClient {

    /**
     * Result of the last connect. It is volatile because connect, close and isConnected may run on
     * different threads, and it is null before any connect and after close.
     */
    private volatile ChannelFuture mFuture;
    private final EventLoopGroup mLoopGroup;
    private final Bootstrap mBootstrap;

    public KCPClient(IClientManager manager) {
        super(manager);
        this.mLoopGroup = new NioEventLoopGroup(3);
        this.mBootstrap = new Bootstrap();
        // One handler instance is built here and added to the pipeline of every channel this
        // bootstrap creates, so repeated connects share the same object.
        final KCPSocketActionHandler kcpSocketActionHandler = new KCPSocketActionHandler(this);
        mBootstrap.group(mLoopGroup)
                .channel(UkcpClientChannel.class)
                .handler(new ChannelInitializer<UkcpChannel>() {
                    @Override
                    protected void initChannel(UkcpChannel ch) throws Exception {
                        ch.pipeline().addLast(kcpSocketActionHandler);
                    }
                });
        // Sets KCP's nodelay parameters (nodelay on, a 20 ms update interval, fast resend after 2
        // skipped acks, congestion window off) and a 512-byte MTU on the bootstrap.
        ChannelOptionHelper.nodelay(mBootstrap, true, 20, 2, true)
                .option(UkcpChannelOption.UKCP_MTU, 512);
    }

    @Override
    public boolean isClosed() {
        // Tracks the loop group rather than the channel. Once close has called shutdownGracefully
        // this stays true, and a Netty loop group cannot be restarted.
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
            // Runs even if disconnect throws, so the loop group is shut down on every close.
            mLoopGroup.shutdownGracefully();
        }
    }

    @Override
    public void connect(SocketAddress address) {
        super.connect(address);
        try {
            logger().d("SOCKET_KCP", " connect");
            // await() blocks the calling thread until the attempt completes. A failed attempt is
            // reported by the listener only, and isConnected() checks the future's outcome.
            mFuture = mBootstrap.connect(address)
                    .addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            if (future.isSuccess()) {
                                logger().d("SOCKET_KCP", "future.isSuccess()");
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
