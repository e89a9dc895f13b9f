package com.talvavia.snake.module.olgame.uilogic;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.olgame.show.ShowPkFragment;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A match started from the home screen (no game screen open): the home's GameUILogic follows the match server's
 * answers and pushes with its own overlays: matching, then the players' PK show (the game screen takes it from there).
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameUILogicTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aMatchFromHomeShowsMatchingThenThePlayers() {
        TestSupport.startNetParts();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        new GameUILogic(host); // as HomeMainController makes it
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}"); // as the home screen loads it
        match.connect();

        match.startMatch(host);
        match.awaitKept();
        assertTrue(FragmentHelper.checkFragmentVisible(host, MatchingFloaterView.class));

        TestSupport.await("PK show", 30000, () -> FragmentHelper.checkFragmentVisible(host, ShowPkFragment.class));
        assertFalse(FragmentHelper.checkFragmentVisible(host, MatchingFloaterView.class));
    }
}
