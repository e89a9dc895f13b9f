/*
 * Tests the match-server session against one set of stub servers for the whole class. A static
 * bound flag lets the first test log in, connect and bind, and later tests reuse that session.
 * connectAndBind registers an EventBus watcher for MSBindInfo, calls connect and waits for the
 * bind reply. Tests cover the address taken from get_ms_address, routed requests and an unknown
 * route, a pushed follower count, an HTTP post retried over TCP, a fall back to the backup host,
 * and a reconnect ordered by the server. Tests that move the connection end by reconnecting to the
 * plain address, so the shared session stays usable.
 */
package com.talvavia.snake.net.tcp;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.model.manager.social.SocialNewNumManager;
import com.talvavia.snake.module.tcp.SnakeEventHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.internal.TCPHandlerWrapper;
import com.talvavia.snake.net.http.internal.TCPProxyTool;
import com.talvavia.snake.net.tcp.api.NetApi;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.stubserver.StubAccounts;
import com.talvavia.stubserver.StubServers;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The match-server session (get_ms_address, connect, bind) and the requests that ride on it, against
 * the stand-in servers.
 */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SocketServerManagerTest {

    /**
     * These are static so the servers and the session state outlive each per-test instance.
     */
    private static StubServers servers;
    private static boolean bound;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        // Disconnecting before the servers stop ends the session on the app's side first.
        SocketServerManager.getInstance().disConnect();
        servers.stop();
    }

    /**
     * With EventBus's default posting mode, onBind runs on the posting thread, so the atomic
     * reference carries the reply to the waiting test.
     */
    public static class BindWatcher {
        public final AtomicReference<MSBindInfo> bind = new AtomicReference<>();

        @Subscribe
        public void onBind(MSBindInfo info) {
            bind.set(info);
        }
    }

    /** Logs in as a visitor through the app, then connects and waits for the bind reply. */
    @Before
    public void loginAndConnect() throws Exception {
        // This runs before the bound check, so every test has the network parts, including tests
        // that reuse the session.
        TestSupport.startNetParts();
        if (bound) {
            return; // the session outlives the test that opened it
        }
        TestSupport.loginVisitor();
        // A bind code of 200 is what the rest of this class takes as a bound session.
        assertEquals(200, connectAndBind().code);
        assertTrue(MatchConnector.getInstance().isConnect());
        // The flag is set only after both assertions pass, so a failed bind leaves the next test
        // to try again.
        bound = true;
    }

    /** Connects (get_ms_address, then the match server) and waits for the bind reply. */
    private static MSBindInfo connectAndBind() {
        // The watcher is registered before connect, so a fast bind reply is not missed. It is
        // unregistered in finally, so a timed-out watcher does not linger.
        BindWatcher watcher = new BindWatcher();
        EventBus.getDefault().register(watcher);
        try {
            SocketServerManager.getInstance().connect();
            TestSupport.await("rs_bindMatch", 30000, () -> watcher.bind.get() != null);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        return watcher.bind.get();
    }

    @Test
    public void connectsToTheAddressTheApiNames() {
        // The manager keeps the host and port from get_ms_address, which the stub API points at
        // the match stub.
        assertEquals(servers.match.getPort(), SocketServerManager.getInstance().getmPort());
        assertEquals(servers.match.getHost(), SocketServerManager.getInstance().getmHost());
    }

    @Test
    public void routedRequestReturnsTheDecodedReplyAndUnknownRouteFails() throws Exception {
        AtomicReference<Object> ok = new AtomicReference<>();
        // Both the value and the error go into ok, so either one ends the wait. The assertion then
        // checks which of them arrived.
        NetApi.sendReq(10, "match.RejectInvite", SMatch.RejectInviteReq.newBuilder().setSourceUid("10002").build(), SMatch.RejectInviteRsp.class)
                .subscribe(ok::set, ok::set);
        AtomicReference<Object> bad = new AtomicReference<>();
        NetApi.sendReq(10, "match.NoSuchRoute", SMatch.ExitGameReq.getDefaultInstance(), SMatch.ExitGameRsp.class)
                .subscribe(bad::set, bad::set);
        TestSupport.await("rs_commonMsg", 30000, () -> ok.get() != null && bad.get() != null);
        assertTrue("reply, not " + ok.get(), ok.get() instanceof SMatch.RejectInviteRsp);
        assertTrue("error, not " + bad.get(), bad.get() instanceof com.talvavia.net.exception.NetException);
        // An unknown route comes back as a NetException with code 404.
        assertEquals(404, ((com.talvavia.net.exception.NetException) bad.get()).getCode());
    }

    @Test
    public void pushedNewCareCommandUpdatesTheCount() throws Exception {
        // another player follows the app's user; the server pushes pu_apiCommand 24 with the follower count
        StubAccounts.Account fan = servers.accounts.login("visitor:fan-" + System.nanoTime(), 1);
        Map<String, String> params = new HashMap<>();
        params.put("uid", fan.uid);
        params.put("sid", fan.sid);
        params.put("following_uid", LoginHelper.getUid());
        // The count is read before following, so the expected number after the push is before + 1.
        int before = servers.accounts.followerCount(LoginHelper.getUid());
        // The follow goes straight to the stub API. The app learns of it only from the match
        // server's push, which is what the wait checks.
        servers.api.answer("friend_api/add_following", params);
        TestSupport.await("pu_apiCommand 24", 30000,
                () -> SocialNewNumManager.getInstance().getNewCareNum() == before + 1);
    }

    @Test
    public void shortTimeoutPostIsRetriedOverTcp() throws Exception {
        // Binding to port 0 and closing the socket at once leaves a free port that nothing listens
        // on, so the HTTP post is refused.
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        String prefix = "127.0.0.1:" + deadPort + "/";
        // The whitelist is static, so it is saved, replaced with the dead address's prefix for
        // this test, and restored in finally.
        String[] whiteList = TCPProxyTool.whiteList;
        TCPProxyTool.whiteList = new String[]{prefix};
        try {
            AtomicReference<String> got = new AtomicReference<>();
            // The HTTP post to the dead port fails. Because the prefix is whitelisted, the request
            // is sent again over the match connection.
            SkHttpClient.postWithShortTimeout("http://" + prefix + "config/get_ms_address", new HashMap<>(),
                    new TCPHandlerWrapper() {
                        @Override
                        public void onOk(JsonObject jsonObject) {
                            got.set("ok " + jsonObject.getAsJsonObject("data").get("ms_port").getAsInt());
                        }

                        @Override
                        public void onFail(String errorMsg, JsonObject jsonObject) {
                            if (!interOnFailed()) {
                                got.set("fail " + errorMsg);
                            }
                        }
                    });
            TestSupport.await("rs_httpProxy", 30000, () -> got.get() != null);
            // An ms_port equal to the match stub's port shows that the API's get_ms_address answer
            // arrived through the TCP route.
            assertEquals("ok " + servers.match.getPort(), got.get());
        } finally {
            TCPProxyTool.whiteList = whiteList;
        }
    }

    /** A match host that refuses is left for the API's backup host (ms_host_bak) after two failures. */
    @Test
    public void aRefusingMatchHostIsLeftForTheBackupHost() throws Exception {
        String address = "{\"ms_host\":\"127.0.0.2\",\"ms_host_bak\":\"" + servers.match.getHost() + "\",\"ms_port\":"
                + servers.match.getPort() + ",\"hb_rate\":3,\"relay_hb_rate\":3}";
        // The special answer lasts only until the try block closes it, after which the API answers
        // normally again.
        try (AutoCloseable api = TestSupport.answering(servers, "config/get_ms_address", address)) {
            assertEquals(200, connectAndBind().code);
        }
        // The manager still reports the primary host from the answer, even though the bind went
        // through the backup.
        assertEquals("127.0.0.2", SocketServerManager.getInstance().getmHost());
        assertEquals(200, connectAndBind().code); // back at the plain address for the other tests
    }

    /** The server moves the client (pu_correctMatchConfig): the home's event helper reconnects to the address named, which binds. */
    @Test
    public void anAddressTheServerCorrectsIsConnectedAndBound() throws Exception {
        // The helper is unregistered in finally, so its reconnect handling does not outlive this
        // test.
        SnakeEventHelper helper = new SnakeEventHelper(); // as the home registers it
        helper.register();
        BindWatcher watcher = new BindWatcher();
        EventBus.getDefault().register(watcher);
        try {
            // The push names "localhost" and the match stub's port, an address the stub accepts
            // under a different host name.
            TestSupport.fromMatchServer(GamePackets.pu_correctMatchConfig.newBuilder()
                    .setHost("localhost").setPort(servers.match.getPort()).build());
            TestSupport.await("rs_bindMatch", 30000, () -> watcher.bind.get() != null);
        } finally {
            EventBus.getDefault().unregister(watcher);
            helper.unregister();
        }
        assertEquals(200, watcher.bind.get().code);
        // The host now reads "localhost", which shows the reconnect used the address from the
        // push.
        assertEquals("localhost", SocketServerManager.getInstance().getmHost());
        assertEquals(200, connectAndBind().code); // back at the plain address for the other tests
    }
}
