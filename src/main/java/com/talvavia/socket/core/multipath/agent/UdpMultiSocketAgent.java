/*
 * Wraps a Netty UDP bootstrap tied to one transport, which a subclass picks through getNetwork and
 * getType. Each agent owns a three-thread event loop group, and every channel the bootstrap
 * creates gets the outbound handler first and the inbound handler last, with the same handler
 * objects used for each channel. bindSocket ties a plain DatagramSocket to the chosen Network,
 * connect opens the channel and blocks until done, and close disconnects and shuts the loop group
 * down. After close, isClosed is true and the group can run no new channels.
 */
package com.talvavia.socket.core.multipath.agent;

import android.net.Network;
import android.os.Build;
import android.util.Log;

import com.talvavia.socket.core.multipath.client.IMultiPathHandler;
import com.talvavia.socket.core.multipath.client.MultiChannelInboundHandler;
import com.talvavia.socket.core.multipath.client.MultiChannelOutboundHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多路网络
 */
public abstract class UdpMultiSocketAgent {

    /**
     * getType and type return these same values, as int and as byte.
     */
    public static final int MOBILE = 2;
    public static final int WIFI = 1;
    protected static String TAG = "UdpMultiSocketAgent";

    private volatile ChannelFuture mFuture;
    private final EventLoopGroup mLoopGroup;
    private final Bootstrap mBootstrap;
    protected final IMultiPathHandler mMultiPathHandler;
    /**
     * Set by bindSocket from whether a network was present, and cleared by close.
     */
    private final AtomicBoolean mIsBindSocket = new AtomicBoolean(false);

    public abstract int getType();

    public abstract byte type();

    public UdpMultiSocketAgent(IMultiPathHandler handler) {
        this.mMultiPathHandler = handler;
        mLoopGroup = new NioEventLoopGroup(3);
        mBootstrap = new Bootstrap();
        final MultiChannelOutboundHandler udpConnectHandler = new MultiChannelOutboundHandler(this);
        // getType is called from this constructor before subclass fields are set, so subclasses
        // must return a constant.
        final MultiChannelInboundHandler udpLastHandler = new MultiChannelInboundHandler(getType(), mMultiPathHandler);
        mBootstrap.group(mLoopGroup)
                .channel(NioDatagramChannel.class)
                .handler(new ChannelInitializer<DatagramChannel>() {
                    @Override
                    protected void initChannel(DatagramChannel datagramChannel) throws Exception {
                        ChannelPipeline pipeline = datagramChannel.pipeline();
                        pipeline.addFirst(udpConnectHandler);
                        pipeline.addLast(udpLastHandler);
                    }
                });
    }

    public void bindSocket(DatagramSocket socket) {
        if (getNetwork() != null) {
            // Below API 22 nothing is bound, yet the flag is still set true when a network exists;
            // a bind that throws is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    getNetwork().bindSocket(socket);
                    mMultiPathHandler.logger().d(TAG, "type = %d bindSocket", getType());
                } catch (Throwable e) {
                    mMultiPathHandler.logger().d(TAG, "type = %d bindSocket error %s", getType(), Log.getStackTraceString(e));
                }
            }
            mIsBindSocket.set(true);
        } else {
            mIsBindSocket.set(false);
        }
        mMultiPathHandler.logger().d(TAG, "type = %d bindSocket result %b", getType(), mIsBindSocket.get());
    }

    public abstract Network getNetwork();

    public void close() {
        try {
            if (mFuture != null) {
                try {
                    mFuture.channel().disconnect();
                } finally {
                    // Cleared in the finally so mFuture is null even if disconnect throws; the
                    // loop group is shut down in every case.
                    mFuture = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            mLoopGroup.shutdownGracefully();
            mIsBindSocket.set(false);
        }
    }

    public void connect(SocketAddress address) {
        connect(address, false);
    }

    /**
     * Skipped when there is no network unless isDefault is set. It blocks until the connect
     * completes. On failure the error is logged and mFuture is cleared.
     */
    public void connect(SocketAddress address, boolean isDefault) {
        try {
            if (isDefault || getNetwork() != null) {
                // sync rethrows the connect failure, which lands in the catch below.
                mFuture = mBootstrap.connect(address)
                        .addListener((ChannelFutureListener) future -> future.isSuccess()).sync();
            }
        } catch (Throwable e) {
            mFuture = null;
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that sync's InterruptedException cleared, so callers
                // still see the interrupt.
                Thread.currentThread().interrupt();
            }
            mMultiPathHandler.logger().d(TAG, "type = %d connect error %s", getType(), Log.getStackTraceString(e));
        }
    }

    public boolean isConnected() {
        // True only after a connect whose future succeeded; a failed connect or close resets it.
        return mFuture != null && mFuture.isSuccess();
    }

    public boolean isClosed() {
        // True once close has started shutting down the loop group.
        return mLoopGroup.isShutdown();
    }

    public boolean isBindSocket() {
        return mIsBindSocket.get();
    }
}
