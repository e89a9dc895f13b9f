/*
 * Routes UnityShuMeiUtil's outgoing messages into a list through registerSender and checks what it
 * sends. An init call with a complete JSON config is answered at once with an onInit payload
 * reporting failure. A device id request is answered later, carrying the same request id.
 * Incomplete or unparseable init payloads send nothing. The sender is reset after each test
 * because it is static.
 */
package com.talvavia.shumei;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Anti-fraud device id calls made from Unity, answered to Unity's ShuMeiManager (Shumei SDK
 * stand-in: no service).
 */
@RunWith(RobolectricTestRunner.class)
// Unity-side bridge only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class UnityShuMeiUtilTest {

    /**
     * One entry per outgoing message; a thread-safe list, since the device id answer may arrive
     * from another thread.
     */
    private final List<String> toUnity = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        UnityShuMeiUtil.registerSender(null);
    }

    /**
     * Messages are recorded as "name.method message", so everything after the first space is the
     * JSON payload.
     */
    private static JSONObject payload(String sent) throws Exception {
        return new JSONObject(sent.substring(sent.indexOf(' ') + 1));
    }

    @Test
    public void initAndDeviceIdRequestsAreAnsweredToUnity() throws Exception {
        UnityShuMeiUtil.registerSender((name, method, message) -> toUnity.add(name + "." + method + " " + message));
        UnityShuMeiUtil.init("{\"organization\":\"org\",\"appId\":\"snake\",\"publicKey\":\"pk\"}");
        assertEquals(1, toUnity.size());
        assertTrue(toUnity.get(0).startsWith("ShuMeiManager.OnShuMeiCallback "));
        JSONObject init = payload(toUnity.get(0));
        assertEquals("onInit", init.getString("type"));
        // The test expects init to report failure in this environment.
        assertFalse(init.getBoolean("success"));

        UnityShuMeiUtil.getDeviceId(7);
        long until = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds, draining the main looper each round in case the answer was
        // posted there.
        while (toUnity.size() < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject id = payload(toUnity.get(1));
        assertEquals("onGetDeviceId", id.getString("type"));
        assertEquals(7, id.getInt("requestId"));
    }

    @Test
    public void aBadInitPayloadSendsNothing() {
        UnityShuMeiUtil.registerSender((name, method, message) -> toUnity.add(message));
        // Neither a payload missing fields nor one that is not JSON may produce a message.
        UnityShuMeiUtil.init("{\"organization\":\"org\"}");
        UnityShuMeiUtil.init("not json");
        assertTrue(toUnity.isEmpty());
    }
}
