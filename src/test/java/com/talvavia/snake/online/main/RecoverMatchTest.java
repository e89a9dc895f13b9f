package com.talvavia.snake.online.main;

import android.view.View;

import com.google.gson.JsonObject;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recover a match (J6): the match server's bind says our team match still runs (state 5); the match screen offers
 * to recover it, and on "recover" it binds to the relay again and rebuilds the match from the relay's history.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecoverMatchTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aRunningMatchIsRecoveredFromTheRelaysHistory() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        // a team match whose relay room goes on without us: the game that joined it is gone
        AtomicReference<TCPError> error = new AtomicReference<>();
        MatchApi.startMatch(host.getApplication(), 0, 5, error::set);
        TestSupport.await("pu_match", 30000, () -> match.matched.get() != null);
        assertNull(error.get());
        MatchInfo m = match.matched.get();
        match.joinRoom(m, new TestSupport.Room());
        TestSupport.settle();
        GameConnect.disconnectRelay();
        TransmitManager.getInstance().clear();

        // the team screen is open when the match connection binds again
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        match.bound.set(null);
        GameConnect.disconnect();
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 30000, () -> match.bound.get() != null);
        assertEquals(5, match.bound.get().state);
        TestSupport.settle();

        UnityPlayer.clearSentMessages();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the recovery dialog", dialog);
        View recover = TestSupport.findText(dialog.getWindow().getDecorView(), "恢复");
        assertNotNull(recover);
        recover.performClick();
        // Unity answers its StopAllHomeUnityPage
        for (JsonObject ask : TestSupport.sentToUnity("StopAllHomeUnityPage")) {
            TestSupport.unityAnswers(ask, "{\"code\":200}");
        }
        TestSupport.await("the match is restored", 60000,
                () -> GameStatus.isGaming() && screen.gameLogic.snakeSelf != null && screen.gameLogic.lastValidReceiveTurnNum > 40);
        assertEquals(m.rid, GameStatus.gameInfo.rid);
    }
}
