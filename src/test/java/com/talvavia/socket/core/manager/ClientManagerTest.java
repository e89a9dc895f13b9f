package com.talvavia.socket.core.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talvavia.socket.core.internal.ClientOptions;
import com.talvavia.socket.core.internal.ISocketActionAdapter;
import com.talvavia.socket.core.multipath.client.MultiUdpWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game socket client against servers on 127.0.0.1, configured as the match and relay
 * connectors configure it: TCP frames with a 4-byte little-endian length head, UDP datagrams, and
 * the relay multi port's UDP over Wi-Fi and mobile data at once.
 */
@RunWith(RobolectricTestRunner.class)
// Sockets and handler threads only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class ClientManagerTest {
    static {
        // Netty's own choice on Android (unpooled heap buffers); on a desktop JVM it picks pooled
        // direct buffers, from which TCPDataDecoderHandler cannot take frame bodies (array()).
        System.setProperty("io.netty.allocator.type", "unpooled");
        // A static initializer runs when the class is initialized, so both properties are set
        // before any test builds a ClientManager.
        System.setProperty("io.netty.noPreferDirect", "true");
    }

    /**
     * Bound anew in setUp for each test, so every test gets its own free port.
     */
    private ServerSocket server;
    private ClientManager manager;
    /**
     * Filled from client threads and drained by the test thread, hence a thread-safe queue. It
     * holds byte[] for reads, "connected", and either "failed" or the failure's Throwable.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    /**
     * A null failure reason is stored as the string "failed", which is what await("failed")
     * matches. A non-null reason is stored as itself, so tests can check its type.
     */
    private final ISocketActionAdapter adapter = new ISocketActionAdapter() {
        @Override
        public void onSocketReadResponse(byte[] responseData) {
            events.add(responseData);
        }

        @Override
        public void onSocketConnectionSuccess() {
            events.add("connected");
        }

        @Override
        public void onSocketConnectionFailed(Throwable reason) {
            events.add(reason == null ? "failed" : reason);
        }
    };

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS choose a free port. Binding to the loopback address keeps the
        // listener local, with a backlog of 5.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // A client that never connects makes accept throw after 30 s instead of hanging the test.
        server.setSoTimeout(30000);
    }

    @After
    public void tearDown() throws IOException {
        // manager is only assigned once a test builds one, so it can still be null here.
        if (manager != null) {
            manager.release();
        }
        server.close();
    }

    private ClientOptions options() {
        // A TCP client reading a 4-byte little-endian length head, with a 1000 ms connect timeout.
        // Tests chain more setters onto the returned object.
        return new ClientOptions(RuntimeEnvironment.getApplication())
                .setClientType(ClientOptions.ClientType.TCP)
                .setReadOrder(ByteOrder.LITTLE_ENDIAN)
                .setHeadLength(4)
                .setConnectTimeOut(1000);
    }

    /**
     * The order matters. connect starts the client, accept blocks until that connection reaches
     * the listener, and only then does the test wait for the adapter's "connected".
     */
    private Socket connect(ClientOptions options) throws Exception {
        manager = new ClientManager(options);
        manager.registerActionAdapter(adapter);
        manager.connect("127.0.0.1", server.getLocalPort());
        Socket peer = server.accept();
        peer.setSoTimeout(30000);
        await("connected");
        return peer;
    }

    /** Waits for the event, skipping others (a drop may be reported more than once). */
    private void await(String event) throws InterruptedException {
        // Polls in 100 ms steps for up to 30 s and throws away events that do not match. If the
        // deadline passes, e holds the last poll result (null on a timeout), so the assertEquals
        // fails with what was seen.
        long until = System.currentTimeMillis() + 30000;
        Object e;
        do {
            e = events.poll(100, TimeUnit.MILLISECONDS);
        } while (!event.equals(e) && System.currentTimeMillis() < until);
        assertEquals(event, e);
    }

    /**
     * Builds the 4-byte little-endian length head plus body. For example, "hello" is 5 bytes,
     * giving 05 00 00 00 followed by the 5 body bytes, 9 bytes in all.
     */
    private static byte[] frame(String body) {
        byte[] b = body.getBytes();
        byte[] out = new byte[4 + b.length];
        out[0] = (byte) b.length;
        out[1] = (byte) (b.length >> 8);
        out[2] = (byte) (b.length >> 16);
        out[3] = (byte) (b.length >> 24);
        System.arraycopy(b, 0, out, 4, b.length);
        return out;
    }

    /**
     * The next event must be a read. Any other event, or null after 30 s, fails with that value in
     * the message.
     */
    private String nextRead() throws InterruptedException {
        Object e = events.poll(30, TimeUnit.SECONDS);
        assertTrue("read expected, got " + e, e instanceof byte[]);
        return new String((byte[]) e);
    }

    @Test
    public void framesTheServerSendsReachTheAdapterOneBodyEachAndSendsReachTheServer() throws Exception {
        Socket peer = connect(options());
        OutputStream out = peer.getOutputStream();
        // two frames in one write, then one frame split inside its head and inside its body
        byte[] two = concat(frame("hello"), frame("world!"));
        out.write(two);
        out.flush();
        // "split frame" is 11 bytes, so the frame is 15. The writes are bytes 0-1 (half the head),
        // 2-7 (rest of the head plus 4 body bytes) and 8-14 (the last 7). The sleeps make the
        // pieces likely to arrive as separate reads.
        byte[] split = frame("split frame");
        out.write(split, 0, 2);
        out.flush();
        Thread.sleep(100);
        out.write(split, 2, 6);
        out.flush();
        Thread.sleep(100);
        out.write(split, 8, split.length - 8);
        out.flush();
        assertEquals("hello", nextRead());
        assertEquals("world!", nextRead());
        assertEquals("split frame", nextRead());

        // Waits up to 30 s for isConnected before sending.
        long until = System.currentTimeMillis() + 30000;
        while (!manager.isConnected() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(manager.isConnected());
        BlockingQueue<Boolean> sent = new LinkedBlockingQueue<>();
        // The send callback's result goes into a queue so the test thread can wait for it. TRUE
        // means the write was reported done.
        manager.send(new byte[]{1, 2, 3}, sent::add);
        assertEquals(Boolean.TRUE, sent.poll(30, TimeUnit.SECONDS));
        byte[] got = new byte[3];
        // readFully blocks until exactly 3 bytes arrive. Matching them shows the server reads the
        // payload as given, as the first bytes after connecting.
        new DataInputStream(peer.getInputStream()).readFully(got);
        assertArrayEquals(new byte[]{1, 2, 3}, got);
        peer.close();
    }

    @Test
    public void aDroppedConnectionIsReconnectedWhileHeldAndNotAfterRelease() throws Exception {
        // The options leave connection holding at its default, which is why a drop leads to a
        // reconnect here.
        Socket first = connect(options());
        first.close();
        // Closing the server's end is what makes the client report the drop.
        await("failed");
        // the reconnect is one second later on the client's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The reconnect shows up as a new TCP connection on the same listener.
        Socket second = server.accept();
        await("connected");

        // After release, closing the second peer and advancing 3 s of looper time gives any
        // scheduled reconnect time to run. The 1 s accept must then time out.
        manager.release();
        second.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        server.setSoTimeout(1000);
        try {
            server.accept();
            throw new AssertionError("reconnected after release");
        } catch (SocketTimeoutException expected) {
        }
    }

    @Test
    public void aFrameLengthAtTheLimitFailsTheConnection() throws Exception {
        // Holding is off so the failure is not followed by a reconnect. The read limit is 1 MB.
        Socket peer = connect(options().setReadMaxDataMB(1).setConnectionHolden(false));
        // Read little-endian, 0x10 in the third byte gives 0x10 << 16 = 1,048,576.
        byte[] head = {0, 0, 0x10, 0}; // 1 MB, the limit itself
        peer.getOutputStream().write(head);
        peer.getOutputStream().flush();
        Object e = events.poll(30, TimeUnit.SECONDS);
        // The length check reports its failure as an IllegalAccessError.
        assertTrue("failure expected, got " + e, e instanceof IllegalAccessError);
        peer.close();
    }

    @Test
    public void unansweredPulsesFailTheConnectionAndAFeedKeepsItAlive() throws Exception {
        // A one-byte pulse (9) every 100 ms of looper time, with 3 unanswered pulses allowed.
        ClientOptions options = options()
                .setPulseSender(() -> new byte[]{9})
                .setPulseFrequency(100)
                .setPulseFeedLoseTimes(3)
                .setConnectionHolden(false);
        Socket peer = connect(options);
        DataInputStream in = new DataInputStream(peer.getInputStream());
        // ticks 1 and 2 send a pulse, tick 3 would count as the third loss
        for (int tick = 0; tick < 2; tick++) {
            // Each 100 ms of looper time is one pulse tick, and the server reads that tick's pulse
            // byte.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(9, in.read());
        }
        // The feed answers the pulses and resets the loss count.
        manager.getPulseManager().feed();
        // after a feed three more pulses go out before the next loss
        for (int tick = 0; tick < 3; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(9, in.read());
        }
        // Three pulses after the feed have not failed the connection yet.
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
        // The next tick is the one that fails it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Object e = events.poll(30, TimeUnit.SECONDS);
        assertNotNull(e);
        assertTrue("pulse failure expected, got " + e, e instanceof IllegalAccessError);
        peer.close();
    }

    @Test
    public void aPulseFailureIsReportedOnce() throws Exception {
        // With one allowed loss, the first tick already fails.
        Socket peer = connect(options()
                .setPulseSender(() -> new byte[]{9})
                .setPulseFrequency(100)
                .setPulseFeedLoseTimes(1)
                .setConnectionHolden(false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Object e = events.poll(30, TimeUnit.SECONDS);
        assertTrue("pulse failure expected, got " + e, e instanceof IllegalAccessError);
        // Three more ticks pass, and the 200 ms poll must find no second failure report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
        peer.close();
    }

    @Test
    public void aRefusedConnectIsReportedOnce() throws Exception {
        int port = server.getLocalPort();
        // Closing the listener first makes the connect to its port refused.
        server.close();
        manager = new ClientManager(options().setConnectionHolden(false));
        manager.registerActionAdapter(adapter);
        manager.connect("127.0.0.1", port);
        Object e = events.poll(30, TimeUnit.SECONDS);
        assertTrue("failure expected, got " + e, e instanceof Throwable);
        // Exactly one failure event; nothing more arrives within a second.
        assertNull(events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void theUdpTransportSendsAndReceivesWholeDatagrams() throws Exception {
        // try-with-resources closes the relay socket even when an assertion fails.
        try (DatagramSocket relay = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            relay.setSoTimeout(30000);
            // Same options as the TCP tests, with only the transport switched to UDP.
            manager = new ClientManager(options().setClientType(ClientOptions.ClientType.UDP));
            manager.registerActionAdapter(adapter);
            manager.connect("127.0.0.1", relay.getLocalPort());
            await("connected");
            long until = System.currentTimeMillis() + 30000;
            while (!manager.isConnected() && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            manager.send("frame-1".getBytes());
            DatagramPacket in = new DatagramPacket(new byte[64], 64);
            relay.receive(in);
            // The datagram holds exactly "frame-1"; no length head is added on this transport.
            assertEquals("frame-1", new String(in.getData(), 0, in.getLength()));
            byte[] reply = "state-2".getBytes();
            // The reply goes back to the client's source address taken from its datagram.
            relay.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            assertEquals("state-2", nextRead());
        }
    }

    @Test
    public void theMultiPathTransportSendsEachFrameOverWifiAndMobileAndReadsAnAnswerOnce() throws Exception {
        // a device on Wi-Fi and mobile data at once, as the relay's multi port serves it
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes Robolectric's default networks so that only the two added below exist.
        for (Network n : cm.getAllNetworks()) {
            shadowOf(cm).removeNetwork(n);
        }
        // Adds a connected Wi-Fi network and a connected mobile network, each with extra info
        // "internet" and with network ids 100 + type.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.callInstanceMethod(info, "setExtraInfo", ReflectionHelpers.ClassParameter.from(String.class, "internet"));
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(100 + type), info);
        }
        try (DatagramSocket relay = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            relay.setSoTimeout(30000);
            manager = new ClientManager(options().setClientType(ClientOptions.ClientType.MultiUDP));
            manager.registerActionAdapter(adapter);
            manager.connect("127.0.0.1", relay.getLocalPort());
            await("connected");
            // Reaches the client's multi-path wrapper by reflection only to poll its path state.
            MultiUdpWrapper paths = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "mClient"), "mMultiUdpWrapper");
            long until = System.currentTimeMillis() + 30000;
            // Sends only once both paths are up, so a copy goes out on each.
            while (!(paths.isWifiActive() && paths.isMobileActive()) && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            manager.send("frame-1".getBytes());
            DatagramPacket a = new DatagramPacket(new byte[64], 64), b = new DatagramPacket(new byte[64], 64);
            relay.receive(a);
            relay.receive(b);
            // one copy per path: same session id and number, path byte 1 (Wi-Fi) and 2 (mobile), body after 12 bytes
            assertNotEquals(a.getSocketAddress(), b.getSocketAddress());
            // The first 8 header bytes match on both copies. The path bytes sum to 3, consistent
            // with 1 and 2, and the body starts at offset 12.
            assertArrayEquals(Arrays.copyOf(a.getData(), 8), Arrays.copyOf(b.getData(), 8));
            assertEquals(3, a.getData()[8] + b.getData()[8]);
            assertEquals("frame-1", new String(b.getData(), 12, b.getLength() - 12));
            // the relay answers on both paths: the answer is read once, the next one after it
            byte[] answer = concat(Arrays.copyOf(a.getData(), 12), "state-2".getBytes());
            relay.send(new DatagramPacket(answer, answer.length, a.getSocketAddress()));
            assertEquals("state-2", nextRead());
            // The same answer repeated on path b must not be read a second time. The next read
            // proves this by yielding "state-3".
            relay.send(new DatagramPacket(answer, answer.length, b.getSocketAddress()));
            byte[] next = concat(Arrays.copyOf(a.getData(), 12), "state-3".getBytes());
            // Changing byte 4 makes this header differ from the repeated one, so it is read as a
            // new answer.
            next[4]++;
            relay.send(new DatagramPacket(next, next.length, b.getSocketAddress()));
            assertEquals("state-3", nextRead());
        }
    }

    /**
     * Returns a new array holding a's bytes followed by b's.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
