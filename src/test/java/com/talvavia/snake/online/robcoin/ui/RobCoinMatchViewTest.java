package com.talvavia.snake.online.robcoin.ui;

import android.Manifest;
import android.os.SystemClock;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cancelling a match: a player past the rob-coin guide asks for a match without AI, which waits for other players;
 * after its 50 s the matching screen offers the cancel, whose answer takes the player back to the sites.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RobCoinMatchViewTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void theCancelOfAWaitingMatchLeadsBackToTheSites() throws Exception {
        android.app.Application app = TestSupport.startNetParts();
        AppManager.getInstance().init(app); // as SkMainApp's start does: the screen tracking
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        LoginHelper.setRobcoinGuidanceInvalid(); // as a first rob-coin game does: the next match asks for no AI
        TestSupport.loadConfig(servers, "{}"); // as the home screen loads it
        match.connect();
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":7}");
        TestSupport.await("the game screen opens", 30000, () -> shadowOf(host).peekNextStartedActivity() != null);
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        RobCoinFragment robCoin = TestSupport.find(screen.getWindow().getDecorView(), RobCoinFragment.class);
        robCoin.findViewById(R.id.frame_new_site).performClick();
        TestSupport.settle();
        robCoin.findViewById(R.id.btn_go_match).performClick();
        TestSupport.await("the matching screen", 30000, () -> TestSupport.find(robCoin, RobCoinMatchView.class) != null);

        View cancel = robCoin.findViewById(R.id.tv_match_cancel);
        TestSupport.await("the cancel offered after 50 s", 60000, () -> cancel.getVisibility() == View.VISIBLE); // nobody else asks this site
        cancel.performClick();
        long clicked = SystemClock.uptimeMillis();
        TestSupport.await("the sites again", 30000, () -> TestSupport.find(robCoin, RobCoinBetSiteView.class) != null);
        assertTrue("by the cancel's answer, not the screen's own give-up at 70 s", SystemClock.uptimeMillis() - clicked < 15000);
        assertFalse(GameStatus.isGameStart);
    }
}
