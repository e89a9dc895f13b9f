/*
 * Checks how BaseHandler routes a server reply. The static BaseHandler.mInterrupter is swapped for
 * one that records its calls, and raw bodies are fed to onSuccess. The ordered list of
 * interrupter, onFailWithType, onFail and onOk calls is then compared. The interrupter is static
 * and shared, so the app's own one is saved before each test and put back after it. Further tests
 * cover a transport failure and the server clock taken from a reply's time field.
 */
package com.talvavia.snake.net.http.handler.base;

import com.talvavia.snake.TestSupport;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.ServerTimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The legacy pipeline's reading of the server's JSON envelope (BaseHandler.onSuccess / onFailure). */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseHandlerTest {

    /**
     * Both the test handler and the recording interrupter append here, so the list keeps the real
     * order of the calls.
     */
    private final List<String> calls = new ArrayList<>();
    private IBaseHandlerInterrupter appInterrupter;

    @Before
    public void recordInterrupter() {
        TestSupport.startNetParts();
        // The app's interrupter is saved before it is replaced, so restoreInterrupter can put back
        // the exact object.
        appInterrupter = BaseHandler.mInterrupter;
        BaseHandler.mInterrupter = (code, body) -> calls.add("interrupter " + code);
    }

    @After
    public void restoreInterrupter() {
        BaseHandler.mInterrupter = appInterrupter;
    }

    /**
     * Each callback appends one label. For example, onFailWithType(2, 500) records "type 2 500"
     * and onFail("no stock", …) records "fail no stock".
     */
    private BaseHandler handler() {
        return new BaseHandler() {
            @Override
            public void onOk(JsonObject jsonObject) {
                calls.add("ok");
            }

            @Override
            public void onFail(String errorMsg, JsonObject jsonObject) {
                calls.add("fail " + errorMsg);
            }

            @Override
            public void onFailWithType(int errorType, int code) {
                calls.add("type " + errorType + " " + code);
            }
        };
    }

    /**
     * A copy is returned, so the next answer() clearing the list does not empty a result already
     * held.
     */
    private List<String> answer(String body) {
        calls.clear();
        BaseHandler h = handler();
        h.setStartTime(System.currentTimeMillis());
        // The HTTP status is always 200 here, so the routing depends only on the body.
        h.onSuccess(200, body.getBytes(StandardCharsets.UTF_8));
        return new ArrayList<>(calls);
    }

    @Test
    public void serverCodesAreRoutedByTheirRule() {
        // A body without a code field is treated the same as code 200.
        assertEquals(List.of("ok"), answer("{\"code\":200,\"message\":\"\",\"data\":{}}"));
        assertEquals(List.of("ok"), answer("{\"data\":{}}"));
        // 401: re-login through the interrupter, the caller hears nothing
        assertEquals(List.of("interrupter 401"), answer("{\"code\":401,\"message\":\"relogin\"}"));
        // A code of 500 first goes to the interrupter, then to onFailWithType with type 2, and
        // then to onFail with the server's message.
        assertEquals(List.of("interrupter 500", "type 2 500", "fail no stock"), answer("{\"code\":500,\"message\":\"no stock\"}"));
        // When message is absent, the text is taken from the result field instead.
        assertEquals(List.of("interrupter 500", "type 2 500", "fail old"), answer("{\"code\":500,\"result\":\"old\"}"));
        // 310: the interrupter shows the server's toast, so no message of its own
        assertEquals(List.of("interrupter 310", "type 2 310", "fail null"), answer("{\"code\":310,\"data\":{\"toast\":\"t\"}}"));
        // A body that is not JSON gives type 3 with the HTTP status 200, and onFail gets the
        // handler's own fixed text.
        assertEquals(List.of("type 3 200", "fail 数据异常"), answer("<html>"));
    }

    @Test
    public void transportFailureIsANetworkError() {
        calls.clear();
        // Status 0 with an IOException stands for a request that got no HTTP answer.
        handler().onFailure(0, new java.io.IOException("refused"));
        assertEquals(2, calls.size());
        // Either type 1 or type 2 is accepted for the first call. Two calls are expected in total.
        assertTrue(calls.get(0), calls.get(0).equals("type 2 0") || calls.get(0).equals("type 1 0"));
    }

    @Test
    public void replyTimeSetsTheServerClock() {
        // This is one hour ahead of the local clock, counted in seconds.
        long serverSeconds = System.currentTimeMillis() / 1000 + 3600;
        answer("{\"code\":200,\"time\":" + serverSeconds + ",\"data\":{}}");
        long diff = ServerTimeHelper.getCorrectTimeSeconds() - serverSeconds;
        // The 2 s margin absorbs the time that passes between building the reply and reading the
        // clock back.
        assertTrue("server clock off by " + diff + " s", Math.abs(diff) <= 2);
        // a cached reply does not move the clock
        BaseHandler cached = handler();
        // The cached reply's time of 1000 would throw the clock back decades if it were applied.
        // Staying within 2 s of the earlier value proves it was ignored.
        cached.setUseApiCache(true);
        cached.onSuccess(200, ("{\"code\":200,\"time\":1000,\"data\":{}}").getBytes(StandardCharsets.UTF_8));
        assertTrue(Math.abs(ServerTimeHelper.getCorrectTimeSeconds() - serverSeconds) <= 2);
    }
}
