package com.talvavia.snake.online.main;

import android.content.Intent;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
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
 * The online lobby: Unity's "jump to game" command (837) opens the team screen for a mode and makes the player a
 * group on the match server; the team screen shows the group and its match button starts the group's match.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OGameActivityTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void unityOpensTheTeamScreenWhoseGroupStartsAMatch() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        assertTrue(GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid()));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the team screen opens", opened);
        assertEquals(OGameActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra(OGameActivity.GAME_MODE, -1));

        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.settle();
        assertTrue(FragmentHelper.checkFragmentVisible(screen, MatchFragment.class));
        screen.findViewById(R.id.group_match_tv).performClick();
        assertEquals(5, match.awaitKept().game_mode);
    }
}
