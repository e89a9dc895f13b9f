/*
 * Drives the Unity bridge through UnityPlayer.callStatic with the service's class name. It reads
 * the app's answers from UnityPlayer's recorded messages, keeping only those sent to
 * NativeBridge's NativeCallUnity. The stub servers run once for the whole class. Before each test
 * the recorded messages are cleared and sIsUnityMainModule is set true, so the 823 and
 * missing-command checks start from a known value. After each test the app start is forgotten and
 * the static list of uri dispatchers is emptied by reflection. Tests cover command replies, uri
 * requests answered with their reqId, and a native request matched to its reply once.
 */
package com.talvavia.snake.unity;

import com.talvavia.snake.TestSupport;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.unity.ipc.dispatcher.UnityIPCEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.stubserver.StubServers;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Unity bridge as Unity drives it: Unity calls UnityNativeService by name (int commands through
 * onUnityEvent, uri messages through UnityCallNative) and the app answers through
 * UnityPlayer.UnitySendMessage. The dispatchers are the ones the app's start registers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityNativeServiceTest {
    /**
     * callStatic finds the service by this class name, the way Unity calls it.
     */
    private static final String SERVICE = "com.talvavia.snake.unity.UnityNativeService";
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // Shared by every test in the class and stopped once after the last one.
        servers = StubServers.start(0, 0, 0);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void clearMessages() {
        // Recorded messages pile up across calls; clearing keeps an earlier test's replies out of
        // repliesToUnity.
        UnityPlayer.clearSentMessages();
        // Every test starts from true: the 823 test flips it, and the missing-command test checks
        // it stays true.
        UnityBindPublisher.sIsUnityMainModule.set(true);
    }

    /** Each test's app start registers the uri dispatchers again in this one process; a new process has none. */
    @After
    public void forgetAppStart() throws Exception {
        TestSupport.forgetAppStart();
        // The field is read by reflection and its static list is emptied in place.
        Field registered = UnityIPCEventDispatcher.class.getDeclaredField("sIPCDispatcher");
        registered.setAccessible(true);
        ((List<?>) registered.get(null)).clear();
    }

    private static String command(String json) throws Exception {
        // Returns what onUnityEvent gives back in the same call; the tests expect "" when there is
        // nothing to answer.
        return (String) UnityPlayer.callStatic(SERVICE, "onUnityEvent", json);
    }

    private static List<JsonObject> repliesToUnity() {
        List<JsonObject> out = new ArrayList<>();
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            // Only messages to this object and method count as replies; anything else the app
            // sends is skipped.
            if ("NativeBridge".equals(m.gameObject) && "NativeCallUnity".equals(m.method)) {
                out.add(JsonParser.parseString(m.message).getAsJsonObject());
            }
        }
        return out;
    }

    @Test
    public void unityCommandsReachTheirDispatchers() throws Exception {
        // 823 (home dispatcher): Unity leaves its main module, then comes back; a missing is_main counts as true.
        assertEquals("", command("{\"command_type\":823,\"is_main\":false}"));
        assertFalse(UnityBindPublisher.sIsUnityMainModule.get());
        command("{\"command_type\":823}");
        assertTrue(UnityBindPublisher.sIsUnityMainModule.get());

        // 819 answers in the same call; the player is behind the real-name check, not verified.
        JsonObject verify = JsonParser.parseString(command("{\"command_type\":819}")).getAsJsonObject();
        assertEquals(0, verify.get("is_verified").getAsInt());
    }

    @Test
    public void unknownOrMissingCommandsGetAnEmptyReply() throws Exception {
        // An unknown code and a payload with no command_type both come back as the empty string.
        assertEquals("", command("{\"command_type\":999999}"));
        assertEquals("", command("{\"is_main\":false}"));
        // The flag was set true before the test, so true here shows the is_main:false in a payload
        // with no command was ignored.
        assertTrue("nothing ran for a payload without command", UnityBindPublisher.sIsUnityMainModule.get());
        assertTrue(repliesToUnity().isEmpty());
    }

    @Test
    public void uriRequestIsAnsweredWithItsReqId() throws Exception {
        UnityPlayer.callStatic(SERVICE, "UnityCallNative", "{\"uri\":\"system_info\",\"type\":1,\"reqId\":41}");
        // Uri replies go through the main looper, unlike onUnityEvent's return value, so idling is
        // needed before reading them.
        shadowOf(Looper.getMainLooper()).idle();

        List<JsonObject> replies = repliesToUnity();
        assertEquals(1, replies.size());
        JsonObject reply = replies.get(0);
        assertEquals("system_info", reply.get("uri").getAsString());
        // The reply carries TYPE_RSP and the request's reqId of 41, so Unity can pair it with its
        // request.
        assertEquals(UnityIPCMsg.TYPE_RSP, reply.get("type").getAsInt());
        assertEquals(41, reply.get("reqId").getAsInt());
        // rspData is a JSON string nested in the reply, so it is parsed a second time.
        JsonObject rsp = JsonParser.parseString(reply.get("rspData").getAsString()).getAsJsonObject();
        assertEquals(UnityIPCMsg.CODE_SUCCESS, rsp.get("code").getAsInt());

        // An unknown uri, a broken message and an empty one are dropped without a reply.
        UnityPlayer.clearSentMessages();
        UnityPlayer.callStatic(SERVICE, "UnityCallNative", "{\"uri\":\"NoSuchUri\",\"type\":1,\"reqId\":42}");
        UnityPlayer.callStatic(SERVICE, "UnityCallNative", "{not json");
        UnityPlayer.callStatic(SERVICE, "UnityCallNative", "");
        assertTrue(repliesToUnity().isEmpty());
    }

    @Test
    public void unityReplyReachesTheNativeCallerOnce() throws Exception {
        List<String> answers = new ArrayList<>();
        // The request goes out at once, without idling, as a TYPE_REQ message whose reqId the app
        // assigns.
        new UnityIPCMsg("GetSomething").sendReqData("{\"k\":1}",
                msg -> answers.add(msg.getRspData().msg));
        List<JsonObject> sent = repliesToUnity();
        assertEquals(1, sent.size());
        assertEquals(UnityIPCMsg.TYPE_REQ, sent.get(0).get("type").getAsInt());
        // The id is read from what was sent rather than assumed.
        int reqId = sent.get(0).get("reqId").getAsInt();

        // A type 2 reply with the request's uri and reqId; rspData is escaped JSON with code 200
        // and msg "done".
        String reply = "{\"uri\":\"GetSomething\",\"type\":2,\"reqId\":" + reqId
                + ",\"rspData\":\"{\\\"code\\\":200,\\\"msg\\\":\\\"done\\\"}\"}";
        UnityPlayer.callStatic(SERVICE, "UnityCallNative", reply);
        UnityPlayer.callStatic(SERVICE, "UnityCallNative", reply); // a repeated reply finds no caller
        // An id 1000 away from the pending one has no caller waiting, and this message has no
        // rspData.
        String other = "{\"uri\":\"GetSomething\",\"type\":2,\"reqId\":" + (reqId + 1000) + "}";
        UnityPlayer.callStatic(SERVICE, "UnityCallNative", other);
        // Three replies delivered but one answer: the first matching reply uses up the waiting
        // caller.
        assertEquals(1, answers.size());
        assertEquals("done", answers.get(0));
    }
}
