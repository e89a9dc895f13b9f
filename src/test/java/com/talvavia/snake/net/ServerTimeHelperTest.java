/*
 * Checks how ServerTimeHelper turns server time stamps into a corrected clock. For the whole
 * class, the API server is replaced on the same port by one whose every reply carries a time field
 * one hour ahead, in seconds. One test sends a real POST through SkHttpClient and expects the
 * offset to become about an hour. Another sends a GET, then calls processServerTime with a zero
 * and a negative server time, and expects the offset to stay unchanged. The third passes numbers
 * directly to show that the server stamp is taken as the midpoint of send and receive.
 */
package com.talvavia.snake.net;

import com.talvavia.snake.TestSupport;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServerTimeHelperTest {

    private static final long HOUR = 3600_000L;
    private static StubServers servers;
    private static ApiStubServer aheadServer;

    /** The stand-in API server, its clock one hour ahead of this device. */
    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
        // The replacement takes the same port, so that requests built from the API URL property
        // reach it.
        int port = servers.api.getPort();
        servers.api.stop();
        aheadServer = new ApiStubServer(servers.accounts) {
            @Override
            public String answer(String path, Map<String, String> params) {
                JsonObject rsp = new JsonObject();
                rsp.addProperty("code", 200);
                rsp.addProperty("message", "");
                rsp.add("data", new JsonObject());
                // Given in whole seconds, so the corrected time can differ by up to a second
                // beyond the round trip.
                rsp.addProperty("time", (System.currentTimeMillis() + HOUR) / 1000);
                return rsp.toString();
            }
        };
        aheadServer.start(port);
    }

    @AfterClass
    public static void stopServers() {
        aheadServer.stop();
        servers.stop();
    }

    @After
    public void forgetStart() {
        TestSupport.forgetAppStart();
    }

    /**
     * Blocks until either callback runs; the handler ignores the body, because the test checks
     * only the clock afterwards.
     */
    private static void call(boolean post) {
        AtomicBoolean done = new AtomicBoolean();
        BaseHandler handler = new BaseHandler() {
            @Override
            public void onOk(JsonObject jsonObject) {
                done.set(true);
            }

            @Override
            public void onFail(String errorMsg, JsonObject jsonObject) {
                done.set(true);
            }
        };
        String url = System.getProperty(StubServers.PROP_API_URL) + "config/get_server_time";
        if (post) {
            SkHttpClient.post(url, handler);
        } else {
            SkHttpClient.get(url, handler);
        }
        TestSupport.await("the server's answer", 20000, done::get);
        assertTrue("the server answered", done.get());
    }

    private static long offset() {
        return ServerTimeHelper.getCorrectTime() - System.currentTimeMillis();
    }

    @Test
    public void aPostReplyBringsTheAppClockToTheServerClock() {
        // Equal server, send and receive times bring the offset to about zero, so the later hour
        // cannot be left over from an earlier test.
        ServerTimeHelper.processServerTime(System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis());
        assertEquals(0, offset(), 2000);

        // the server stamps its second somewhere in the round trip, whose middle the app takes
        long sent = System.currentTimeMillis();
        call(true);
        long roundTrip = System.currentTimeMillis() - sent;

        // The tolerance covers where in the round trip the server stamped its second, plus up to a
        // second lost to rounding.
        assertEquals(HOUR, offset(), roundTrip + 1000);
        assertEquals(ServerTimeHelper.getCorrectTime() / 1000, ServerTimeHelper.getCorrectTimeSeconds(), 1);
    }

    @Test
    public void getRepliesAndUnknownServerTimesLeaveTheClockAlone() {
        // A server time of 1,000,000 ms with send and receive at 0 sets a nonzero offset, which
        // the calls that follow must not change.
        ServerTimeHelper.processServerTime(1_000_000L, 0L, 0L);
        long before = offset();

        call(false);
        ServerTimeHelper.processServerTime(0L, 5L, 9L);
        ServerTimeHelper.processServerTime(-1L, 5L, 9L);

        assertEquals(before, offset(), 1000);
    }

    @Test
    public void theServerStampIsTakenAsTheMiddleOfTheRoundTrip() {
        long now = System.currentTimeMillis();
        // sent 4 s ago, answered now, server said "2 s ago + 10 s": the server is 10 s ahead
        ServerTimeHelper.processServerTime(now - 2000 + 10_000, now - 4000, now);
        // The 500 ms tolerance covers the time that passes between reading now and this assertion.
        assertEquals(10_000, offset(), 500);
    }
}
