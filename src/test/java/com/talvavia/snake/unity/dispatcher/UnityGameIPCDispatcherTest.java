/*
 * Drives the native side of a Unity-hosted match. Each test sends Unity's "LaunchNativeOnlineGame"
 * request over the IPC bridge with a group notice and a match message, runs the main looper, and
 * picks out the single reply to request id 63. The first test checks that GameStatus is filled
 * from the match message and that the native match screen is started with the request's delay. The
 * second checks that an undecodable match message gives an error reply and leaves the game state
 * and screens untouched. The servers live for the whole class, and the registered dispatchers and
 * the connect type are reset after each test.
 */
package com.talvavia.snake.unity.dispatcher;

import com.talvavia.snake.TestSupport;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.net.tcp.packet.SUnityQualify;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.unity.ipc.dispatcher.UnityIPCEventDispatcher;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.talvavia.stubserver.StubServers;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Unity-hosted match (908): Unity's lobby has matched and hands the match to the native game through the IPC
 * uri "LaunchNativeOnlineGame"; the app fills the game state from the match server's messages and opens the
 * native match screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityGameIPCDispatcherTest {
    /**
     * Shared by both tests; started once before the class and stopped once after it.
     */
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(0, 0, 0);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** Each test's app start registers the uri dispatchers again in this one process; a new process has none. */
    @After
    public void forgetAppStart() throws Exception {
        TestSupport.forgetAppStart();
        // Read by reflection because the field is private; the list behind it is a static shared
        // by every later test in this process.
        Field registered = UnityIPCEventDispatcher.class.getDeclaredField("sIPCDispatcher");
        registered.setAccessible(true);
        ((List<?>) registered.get(null)).clear();
        // The first test leaves connect_type at the resume value, so it is put back to normal for
        // whatever runs next.
        GameStatus.connect_type = GameStatus.CONNECT_TYPE_NORMAL;
    }

    /**
     * Base64 without line breaks, the form in which the request's JSON fields carry the protobuf
     * messages.
     */
    private static String b64(com.google.protobuf.MessageLite m) {
        return Base64.encodeToString(m.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Sends the launch with reqId 63 and returns the inner "msg" object of its one reply.
     * matchInfo is passed as Base64 text that is already encoded, so the caller chooses whether it
     * decodes to a valid message at all.
     */
    private static JsonObject launch(boolean restore, String matchInfo) throws Exception {
        // Cleared first so that only messages produced by this launch are scanned for the reply.
        UnityPlayer.clearSentMessages();
        // Every launch uses group 321, owner "owner-uid" and mode 908; the first test later finds
        // the group id in GameStatus.
        SMatch.SyncGroupMemberNotify group = SMatch.SyncGroupMemberNotify.newBuilder()
                .setGroupId(321).setOwner("owner-uid").setGameMode(908)
                .setPayload(SUnityQualify.UnityQualifySyncGroupMemberNotify.getDefaultInstance().toByteString())
                .build();
        JsonObject req = new JsonObject();
        req.addProperty("restore_game", restore);
        req.addProperty("group_member", b64(group));
        req.addProperty("match_info", matchInfo);
        req.addProperty("delay_time", 1500);
        TestSupport.unitySends("LaunchNativeOnlineGame", 1, 63, req.toString());
        // The looper is paused, so the handling posted to the main thread, and with it the reply,
        // only runs when the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject reply = null;
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            JsonObject o = JsonParser.parseString(m.message).getAsJsonObject();
            // Only a "NativeCallUnity" message with reqId 63 counts; anything else sent to Unity
            // during the launch is skipped.
            if ("NativeCallUnity".equals(m.method) && o.has("reqId") && o.get("reqId").getAsInt() == 63) {
                // A second reply to the same request fails the test rather than overwriting the
                // first.
                assertNull("one reply", reply);
                reply = o;
            }
        }
        assertNotNull("Unity gets its reply", reply);
        // The reply is nested twice: rspData is a JSON string whose "msg" field is itself a JSON
        // string, so each level is parsed in turn.
        return JsonParser.parseString(JsonParser.parseString(reply.get("rspData").getAsString())
                .getAsJsonObject().get("msg").getAsString()).getAsJsonObject();
    }

    @Test
    public void unityHandsItsMatchToTheNativeGame() throws Exception {
        BaseUnityActivity host = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
        // the app's config from the server, as the start loads it (players' show skills are read against it)
        HttpUtil.getConfigAndroid(null);
        // Polls for up to 30 s until userConfig is set, so the launch never runs against an empty
        // config.
        TestSupport.await("config_v4_android", 30000, () -> ConfigManager.getInstance().getmConfig().userConfig != null);
        // One member, whose uid matches the group's owner. The game config version travels inside
        // the payload as a message of its own and is expected to come out as 12.
        SMatch.MatchSuccessNotify match = SMatch.MatchSuccessNotify.newBuilder()
                .setRelayServer(SMatch.RelayServer.newBuilder().setIp("relay.test").setTcpPort(7001)
                        .setUdpPort(7002).setRelaySign(ByteString.copyFromUtf8("sign")))
                .setRid(4455).setGameMode(908).setSeed(99).setTimeLimit(300)
                .setMatchType(SMatch.MatchType.MatchTypeNormal)
                .setPayload(SUnityQualify.UnityQualifyMatchSuccessNotify.newBuilder().setGameConfigVersion(12)
                        .build().toByteString())
                .addMembers(SMatch.RoomMember.newBuilder().setUid("owner-uid").setTeamId(1))
                .build();

        // restore is true, which should switch connect_type to resume, as checked below.
        JsonObject result = launch(true, b64(match));
        assertFalse(result.toString(), result.has("error"));
        assertEquals(321, GameStatus.groupInfo.getGroup_id());
        assertEquals("relay.test", GameStatus.gameInfo.relay_host);
        assertEquals(7001, GameStatus.gameInfo.relay_tcp_port);
        assertEquals(4455, GameStatus.gameInfo.rid);
        assertEquals(908, GameStatus.gameInfo.game_mode);
        // The message's time limit of 300 is expected to appear as 5 in the game state.
        assertEquals(5, GameStatus.gameInfo.time_limit);
        assertEquals(12, GameStatus.gameInfo.game_config_version);
        assertEquals(GameStatus.CONNECT_TYPE_RESUME, GameStatus.connect_type);

        // Read from the host's shadow, so this checks the start request, not a running match
        // screen.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the native match screen opens", opened);
        assertEquals(UGameActivity.class.getName(), opened.getComponent().getClassName());
        // The request's delay_time of 1500 must reach the screen as a long extra.
        assertEquals(1500L, opened.getLongExtra("delay_time", 0));
    }

    @Test
    public void aBrokenMatchMessageIsReportedToUnityAndOpensNothing() throws Exception {
        BaseUnityActivity host = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
        // Kept so the test can show that a failed decode leaves the earlier rid in place.
        int ridBefore = GameStatus.gameInfo.rid;
        // Three bytes that do not form a valid match message; restore is false, so no resume is
        // asked for.
        JsonObject result = launch(false, Base64.encodeToString(new byte[]{(byte) 0xff, 1, 2}, Base64.NO_WRAP));
        assertTrue(result.has("error"));
        assertEquals(ridBefore, GameStatus.gameInfo.rid);
        // No screen start may be queued on the host.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
