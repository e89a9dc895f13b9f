package com.talvavia.snake.online.main.unity;

import android.content.Intent;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.net.tcp.packet.SUnityQualify;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Unity-hosted match (J9): Unity's lobby has a room from the match server (mode 908) and hands it to the app
 * ("LaunchNativeOnlineGame"); the native match screen binds to the room's relay, and once the match runs tells Unity
 * to close its PK show; leaving the match tells Unity the game is exited, and a match that ends asks Unity for its
 * result; either closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UGameActivityTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    private GLThreadPlayer gl;
    private ActivityController<UGameActivity> screenController;

    @After
    public void closeScreen() {
        if (gl != null) gl.close();
        if (screenController != null) screenController.pause().stop().destroy();
    }

    private static String b64(MessageLite m) {
        return Base64.encodeToString(m.toByteArray(), Base64.NO_WRAP);
    }

    /** Each "NativeGameTriggerOperate" the app sent Unity, in order. */
    private static List<JsonObject> operationRequests() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : TestSupport.sentToUnity("NativeGameTriggerOperate")) {
            JsonObject req = TestSupport.reqData(o);
            assertEquals(908, req.get("game_mode").getAsInt());
            out.add(req);
        }
        return out;
    }

    /** The operate_type of each operation sent to Unity, in order. */
    private static List<Integer> operationsToUnity() {
        List<Integer> out = new ArrayList<>();
        for (JsonObject req : operationRequests()) {
            out.add(req.get("operate_type").getAsInt());
        }
        return out;
    }

    /** The data of the last operation of this type sent to Unity. */
    private static JsonObject lastOperationData(int type) {
        JsonObject data = null;
        for (JsonObject req : operationRequests()) {
            if (req.get("operate_type").getAsInt() == type) data = req.getAsJsonObject("data");
        }
        assertNotNull("Unity was sent operation " + type, data);
        return data;
    }

    /**
     * Unity's 908 room, with the server's game config of that version, started in the native match screen; gl draws
     * its frames.
     */
    private UGameActivity playUnitysMatch(int gameConfigVersion) throws Exception {
        android.app.Application app = TestSupport.startNetParts();
        AppManager.getInstance().init(app); // as SkMainApp's start does: the screen tracking
        TestSupport.UnityHost unity = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        match.connect();
        // Unity's lobby matches: the match server opens a relay room of mode 908
        AtomicReference<TCPError> error = new AtomicReference<>();
        MatchApi.startMatch(unity, 0, 908, error::set);
        TestSupport.await("pu_match", 30000, () -> match.matched.get() != null || error.get() != null);
        assertNull(error.get());
        MatchInfo m = match.matched.get();
        // ... and hands the match server's notify to the app, as Unity does
        SMatch.MatchSuccessNotify notify = SMatch.MatchSuccessNotify.newBuilder()
                .setRelayServer(SMatch.RelayServer.newBuilder().setIp(m.host).setTcpPort(m.tcp_port)
                        .setUdpPort(m.udp_port).setRelaySign(ByteString.copyFrom(m.relay_sign)))
                .setRid(m.rid).setGameMode(908).setSeed(m.seed).setTimeLimit(m.time_limit * 60L)
                .setRoomMemberLimit(m.max_player_count)
                .setMatchType(SMatch.MatchType.MatchTypeNormal)
                .setPayload(SUnityQualify.UnityQualifyMatchSuccessNotify.newBuilder()
                        .setGameConfigVersion(gameConfigVersion).build().toByteString())
                .addMembers(SMatch.RoomMember.newBuilder().setUid(LoginHelper.getUid()).setTeamId(1)).addTeamIdList(1)
                .build();
        SMatch.SyncGroupMemberNotify group = SMatch.SyncGroupMemberNotify.newBuilder()
                .setGroupId(1).setOwner(LoginHelper.getUid()).setGameMode(908)
                .setPayload(SUnityQualify.UnityQualifySyncGroupMemberNotify.getDefaultInstance().toByteString())
                .build();
        JsonObject req = new JsonObject();
        req.addProperty("group_member", b64(group));
        req.addProperty("match_info", b64(notify));
        UnityPlayer.clearSentMessages();
        TestSupport.unitySends("LaunchNativeOnlineGame", 1, 7, req.toString());
        TestSupport.await("the match screen opens", 30000, () -> shadowOf(unity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(unity).getNextStartedActivity();
        assertEquals(UGameActivity.class.getName(), opened.getComponent().getClassName());

        screenController = Robolectric.buildActivity(UGameActivity.class, opened).setup();
        UGameActivity shown = screenController.get();
        // game config, relay bind, pu_start: the match runs with our snake in it
        TestSupport.await("the match starts", 30000, () -> GameStatus.isGameStart && shown.gameLogic.snakeSelf != null);
        assertEquals(m.rid, GameStatus.gameInfo.rid);
        gl = new GLThreadPlayer(shown.gameView.getSnakeSurfaceView()).surface(1080, 1920); // draws the match
        return shown;
    }

    @Test
    public void unitysMatchIsPlayedNativelyAndLeftBackToUnity() throws Exception {
        servers.match.teamWinLength = 3000;
        UGameActivity screen = playUnitysMatch(1);
        // the match's first frames once the relay's first turn is in (frames before it draw nothing) bring it on screen
        TestSupport.await("the first turn", 30000, () -> screen.gameLogic.lastValidReceiveTurnNum > 0);
        assertTrue("Unity closes its PK show", gl.framesUntil(100, () -> operationsToUnity().contains(UGameUIController.CloseShowPk)));
        assertEquals("the match shows on screen", 0f, screen.gameView.getTranslationY(), 0f);

        OGameActivity.exitGame("test"); // as the match's exit dialogs leave
        TestSupport.await("the screen closes", 30000, screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(UGameUIController.ExitGame, (int) operationsToUnity().get(operationsToUnity().size() - 1));
        assertFalse("the game state is reset", GameStatus.isGameStart);
    }

    @Test
    public void anEndedMatchAsksUnityForItsResultAndCloses() throws Exception {
        servers.match.teamWinLength = 1; // the server's config, in a new version: the first turn ends the match
        UGameActivity screen = playUnitysMatch(2);
        long started = GameStatus.gameInfo.start_time; // the relay's start push
        assertTrue(started > 0);
        assertTrue("the match ends", gl.framesUntil(600, screen::isFinishing));
        List<Integer> told = operationsToUnity();
        assertEquals(UGameUIController.CloseShowPk, (int) told.get(told.size() - 2));
        JsonObject ask = lastOperationData(UGameUIController.GetGameResult);
        assertEquals(started, ask.get("game_start_time").getAsLong());
        assertTrue(ask.has("game_duration"));
    }
}
