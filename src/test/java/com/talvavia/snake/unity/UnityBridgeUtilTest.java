package com.talvavia.snake.unity;

import android.util.Base64;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.module.home.main.tcpProcessor.GameStateProcessorTest;
import com.talvavia.snake.module.homev2.HomeMainControllerTest;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recovery of a match that Unity plays (J9, mode 901): the home's recovery dialog hands it to Unity, which enters
 * the match's scene and reads the match server's bind once (command 708) to rejoin it; leaving it (205) tells the
 * match server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityBridgeUtilTest extends TestSupport.WithServersFreshStart {
    private static final String SERVICE = "com.talvavia.snake.unity.UnityNativeService";
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aUnityMatchLeftRunningIsHandedBackToUnitysScene() throws Exception {
        HomeActivity home = HomeMainControllerTest.startHome("{}");
        GameStateProcessorTest.recover(GameStateProcessorTest.recoveryOffered(home, match, 901));
        TestSupport.settle();
        assertEquals(UnityScene.NET_FRAME_GAME, UnityBindPublisher.GameScene);
        assertNull("no native match screen", shadowOf(home).getNextStartedActivity());

        String sent = (String) UnityPlayer.callStatic(SERVICE, "onUnityEvent", "{\"command_type\":708}");
        GamePackets.rs_bindMatch bind = (GamePackets.rs_bindMatch) ProtoPacker.unpackGame(Base64.decode(sent, Base64.DEFAULT));
        assertEquals(5, bind.getState());
        assertEquals(match.matched.get().rid, bind.getMatchInfo().getRid());
        assertEquals("read once", "", UnityPlayer.callStatic(SERVICE, "onUnityEvent", "{\"command_type\":708}"));

        // the scene leaves the match (205): the match server hears it, so the next bind rejoins nothing
        assertNotNull(servers.match.playing(LoginHelper.getUid()));
        UnityPlayer.callStatic(SERVICE, "onUnityEvent", "{\"command_type\":205,\"type\":901}");
        TestSupport.await("rq_exitGame", 30000, () -> servers.match.playing(LoginHelper.getUid()) == null);
    }
}
