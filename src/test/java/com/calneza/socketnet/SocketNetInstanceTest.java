/*
 * Drives SocketNetInstance through the calls a Unity script makes, once over TCP against a local
 * ServerSocket and once over KCP against a Netty echo server. The shadow turns each native
 * callback into a line "id event text" on the shared unity queue, and await drains that queue
 * until the expected line appears. Both tests use the same order: configure, startConnect, wait
 * for the connected line, poll isConnected before sending, then close and wait for the
 * disconnected line.
 */
package com.calneza.socketnet;

import android.app.Application;

import com.talvavia.snake.lib.util.UtilConfig;

import io.jpower.kcp.netty.ChannelOptionHelper;
import io.jpower.kcp.netty.UkcpChannel;
import io.jpower.kcp.netty.UkcpChannelOption;
import io.jpower.kcp.netty.UkcpServerChannel;
import io.netty.bootstrap.UkcpServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Unity's socket (TCP, KCP): configured, connected, fed and closed as Unity's scripts do, answering through its native callbacks. */
@RunWith(RobolectricTestRunner.class)
// Sockets only (the app's start is not part of this); the class is instrumented so that a shadow stands in for
// Unity's native receivers of the callUnityOn* calls.
@Config(application = Application.class, instrumentedPackages = "com.calneza.socketnet",
        shadows = SocketNetInstanceTest.UnitySide.class)
public class SocketNetInstanceTest {
    /**
     * Static because the shadow methods are static. It is shared by both tests, and await skips
     * any leftover line that does not match.
     */
    static final BlockingQueue<String> unity = new LinkedBlockingQueue<>();

    /** Unity's side of the native callbacks. */
    @Implements(SocketNetInstance.class)
    public static class UnitySide {
        @Implementation
        protected static void callUnityOnReceive(int instanceId, byte[] bytes, long nativeTime) {
            // The bytes become text with the platform charset, which is enough for the ASCII
            // payloads used here.
            unity.add(instanceId + " receive " + new String(bytes));
        }

        @Implementation
        protected static void callUnityOnConnected(int instanceId, String msg) {
            unity.add(instanceId + " connected " + msg);
        }

        @Implementation
        protected static void callUnityOnDisconnected(int instanceId, String msg) {
            unity.add(instanceId + " disconnected " + msg);
        }
    }

    /** Waits for Unity's callback, skipping others (a release may also report the dropped connection). */
    private static void await(String call) throws InterruptedException {
        String got;
        do {
            // poll returns null after 20 seconds with nothing queued. The loop then ends and the
            // assert fails on null, so a missing callback fails the test instead of hanging it.
            got = unity.poll(20, TimeUnit.SECONDS);
        } while (got != null && !got.equals(call));
        assertEquals(call, got);
    }

    @Test
    public void unityConnectsSendsReceivesAndCloses() throws Exception {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        // Port 0 lets the system choose a free port, and the server listens on loopback only.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // accept throws a SocketTimeoutException after 20 seconds instead of blocking forever.
            server.setSoTimeout(20000);
            SocketNetInstance socket = new SocketNetInstance(3);
            // Type 0 is the TCP path, where the KCP test passes 2. The text "room" comes back in
            // the connected callback.
            socket.configure(0, true, 0, 1000, 3, 4, "room", null, false);
            socket.startConnect("127.0.0.1", server.getLocalPort());
            Socket peer = server.accept();
            peer.setSoTimeout(20000);
            await("3 connected room");

            OutputStream out = peer.getOutputStream();
            // The callback carries only the two body bytes, so the four header bytes are removed
            // before delivery.
            out.write(new byte[]{2, 0, 0, 0, 'h', 'i'}); // one frame: 4-byte little-endian length, then the body
            out.flush();
            await("3 receive hi");

            // Waits up to 20 seconds for isConnected. If it never turns true the loop simply ends,
            // and readFully below is what fails.
            for (long until = System.currentTimeMillis() + 20000; !socket.isConnected() && System.currentTimeMillis() < until; ) {
                Thread.sleep(20);
            }
            // Outgoing data has no length header added: the peer reads exactly the three bytes
            // given.
            socket.sendData(new byte[]{7, 8, 9}, 0);
            byte[] got = new byte[3];
            new DataInputStream(peer.getInputStream()).readFully(got);
            assertArrayEquals(new byte[]{7, 8, 9}, got);

            socket.close();
            // A close asked for by the caller still reports a disconnect, with this fixed text.
            await("3 disconnected 连接已关闭");
            peer.close();
        }
    }

    @Test
    public void unitysKcpSocketSendsAndReceivesWholeMessages() throws Exception {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false);
        // One thread serves the KCP server. It is shut down in finally even when an assert fails.
        EventLoopGroup loop = new NioEventLoopGroup(1);
        try {
            // a KCP server that takes the conversation id the client picks and answers each message with "echo:" and it
            UkcpServerBootstrap server = new UkcpServerBootstrap().group(loop).channel(UkcpServerChannel.class)
                    .childHandler(new ChannelInitializer<UkcpChannel>() {
                        @Override
                        protected void initChannel(UkcpChannel ch) {
                            ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                                @Override
                                public void channelRead(ChannelHandlerContext ctx, Object msg) {
                                    ByteBuf in = (ByteBuf) msg;
                                    // Copies "echo:" and then the received bytes into a new
                                    // buffer. The received buffer is released here because it is
                                    // not passed further down the pipeline.
                                    ByteBuf out = Unpooled.buffer().writeBytes("echo:".getBytes()).writeBytes(in);
                                    in.release();
                                    ctx.writeAndFlush(out);
                                }
                            });
                        }
                    });
            // Turns on KCP nodelay with a 20 ms interval, fast resend after 2 skipped acks and no
            // congestion window, plus a 512-byte MTU for each child channel.
            ChannelOptionHelper.nodelay(server, true, 20, 2, true).childOption(UkcpChannelOption.UKCP_MTU, 512)
                    .childOption(UkcpChannelOption.UKCP_AUTO_SET_CONV, true);
            // sync waits for the bind to finish, so the chosen port can be read before the client
            // starts.
            int port = ((InetSocketAddress) server.bind("127.0.0.1", 0).sync().channel().localAddress()).getPort();

            SocketNetInstance socket = new SocketNetInstance(4);
            socket.configure(2, true, 0, 1000, 3, 4, "kcp", null, false); // type 2: KCP
            socket.startConnect("127.0.0.1", port);
            await("4 connected kcp");
            for (long until = System.currentTimeMillis() + 20000; !socket.isConnected() && System.currentTimeMillis() < until; ) {
                Thread.sleep(20);
            }
            socket.sendData("state-1".getBytes(), 0);
            // The reply comes back as one whole message with no framing on either side.
            await("4 receive echo:state-1");
            socket.close();
            await("4 disconnected 连接已关闭");
        } finally {
            loop.shutdownGracefully();
        }
    }
}
