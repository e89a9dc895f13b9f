package com.talvavia.snake.online.robcoin.ui;

import android.Manifest;
import android.content.Intent;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.robcoin.ORobcoinRender;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rob-coin mode (J7): Unity's 837 for mode 7 opens the rob-coin screen; the first site's match button asks the match
 * server for a rob-coin match of that site's first length, and the match starts with the rob-coin renderer.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RobCoinFragmentTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void theFirstSitesMatchButtonStartsARobCoinMatch() throws Exception {
        android.app.Application app = TestSupport.startMainNetParts();
        AppManager.getInstance().init(app); // as SkMainApp's start does: the screen tracking
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}"); // as the home screen loads it
        match.connect();
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":7}");
        TestSupport.await("the game screen opens", 30000, () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(7, opened.getIntExtra(OGameActivity.GAME_MODE, -1));
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.settle();
        RobCoinFragment robCoin = TestSupport.find(screen.getWindow().getDecorView(), RobCoinFragment.class);
        assertNotNull("the rob-coin screen shows", robCoin);

        robCoin.findViewById(R.id.frame_new_site).performClick();
        TestSupport.settle();
        robCoin.findViewById(R.id.btn_go_match).performClick();
        TestSupport.await("the match starts", 30000, () -> GameStatus.isGameStart && screen.gameLogic.snakeSelf != null);
        assertEquals(7, GameStatus.gameInfo.game_mode);
        assertTrue(screen.gameLogic.renderManager instanceof ORobcoinRender);
        assertEquals(100, (int) screen.gameLogic.snakeSelf.length);
    }
}
