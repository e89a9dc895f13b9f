package com.calneza.socketnet;

import android.app.Application;

import com.talvavia.snake.lib.util.UtilConfig;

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
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Unity's socket: configured, connected, fed and closed as Unity's scripts do, answering through its native callbacks. */
@RunWith(RobolectricTestRunner.class)
// Sockets only (the app's start is not part of this); the class is instrumented so that a shadow stands in for
// Unity's native receivers of the callUnityOn* calls.
@Config(application = Application.class, instrumentedPackages = "com.calneza.socketnet",
        shadows = SocketNetInstanceTest.UnitySide.class)
public class SocketNetInstanceTest {
    static final BlockingQueue<String> unity = new LinkedBlockingQueue<>();

    /** Unity's side of the native callbacks. */
    @Implements(SocketNetInstance.class)
    public static class UnitySide {
        @Implementation
        protected static void callUnityOnReceive(int instanceId, byte[] bytes, long nativeTime) {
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
            got = unity.poll(20, TimeUnit.SECONDS);
        } while (got != null && !got.equals(call));
        assertEquals(call, got);
    }

    @Test
    public void unityConnectsSendsReceivesAndCloses() throws Exception {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(20000);
            SocketNetInstance socket = new SocketNetInstance(3);
            socket.configure(0, true, 0, 1000, 3, 4, "room", null, false);
            socket.startConnect("127.0.0.1", server.getLocalPort());
            Socket peer = server.accept();
            peer.setSoTimeout(20000);
            await("3 connected room");

            OutputStream out = peer.getOutputStream();
            out.write(new byte[]{2, 0, 0, 0, 'h', 'i'}); // one frame: 4-byte little-endian length, then the body
            out.flush();
            await("3 receive hi");

            for (long until = System.currentTimeMillis() + 20000; !socket.isConnected() && System.currentTimeMillis() < until; ) {
                Thread.sleep(20);
            }
            socket.sendData(new byte[]{7, 8, 9}, 0);
            byte[] got = new byte[3];
            new DataInputStream(peer.getInputStream()).readFully(got);
            assertArrayEquals(new byte[]{7, 8, 9}, got);

            socket.close();
            await("3 disconnected 连接已关闭");
            peer.close();
        }
    }
}
