package com.talvavia.snake.module.home.main.tcpProcessor;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.module.homev2.HomeMainControllerTest;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Reconnect recovery on the home (H6): the match server's bind says a team match still runs (state 5) while no match screen is open. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameStateProcessorTest extends TestSupport.WithServersFreshStart {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    /**
     * A match of this mode whose relay room goes on without us; the match connection binds again on the home, which
     * offers to recover it: the recovery dialog's view.
     */
    public static View recoveryOffered(HomeActivity home, TestSupport.MatchEvents match, int mode) throws Exception {
        GameConnect.disconnect();
        match.connect();
        // a match whose relay room goes on without us: the game that joined it is gone
        AtomicReference<TCPError> error = new AtomicReference<>();
        MatchApi.startMatch(home, 0, mode, error::set);
        TestSupport.await("pu_match", 30000, () -> match.matched.get() != null);
        assertNull(error.get());
        match.joinRoom(match.matched.get(), new TestSupport.Room());
        TestSupport.settle();
        GameConnect.disconnectRelay();
        TransmitManager.getInstance().clear();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the home's own match screens, opened while matching
        }

        // the match connection binds again while the home shows (no match screen)
        match.bound.set(null);
        GameConnect.disconnect();
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 30000, () -> match.bound.get() != null);
        assertEquals(5, match.bound.get().state);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the recovery dialog", dialog);
        View decor = dialog.getWindow().getDecorView();
        assertNotNull(TestSupport.findText(decor, "系统检测到你从游戏中意外退出，需要恢复吗？"));
        return decor;
    }

    /** "恢复" in the recovery dialog; Unity answers the StopAllHomeUnityPage that it asks first. */
    public static void recover(View decor) throws Exception {
        UnityPlayer.clearSentMessages();
        TestSupport.findText(decor, "恢复").performClick();
        // Unity answers its StopAllHomeUnityPage
        for (JsonObject ask : TestSupport.sentToUnity("StopAllHomeUnityPage")) {
            TestSupport.unityAnswers(ask, "{\"code\":200}");
        }
    }

    @Test
    public void aTeamMatchLeftRunningIsOfferedBackOnTheHomeAndRecovered() throws Exception {
        HomeActivity home = HomeMainControllerTest.startHome("{}");
        View decor = recoveryOffered(home, match, 5);
        recover(decor);
        TestSupport.settle();
        assertEquals(OGameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("a recovering connection", 2, GameStatus.connect_type);
    }
}
