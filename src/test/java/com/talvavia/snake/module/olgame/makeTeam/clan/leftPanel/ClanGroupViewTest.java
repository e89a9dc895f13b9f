/*
 * A clan team screen is brought up with only the network parts started, since the Application is
 * the plain one and the base class is WithServers. AppManager is initialised by hand and
 * RECORD_AUDIO is granted. A visitor creates a clan directly through the API and logs in again so
 * the login carries it. After the config loads and the match connection is up, Unity's 837 command
 * with game_mode 6 starts the screen. The test builds it from the started Intent and waits for the
 * clan panel's texts.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.leftPanel;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.OGameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clan race on the clan team screen: Unity's "jump to game" command (837) for the clan mode opens the team
 * screen, whose group panel fetches the player's clan race and shows the matches left this week and its tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClanGroupViewTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void theClanPanelShowsTheRaceChancesAndTasks() throws Exception {
        android.app.Application app = TestSupport.startNetParts();
        AppManager.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        String uid = LoginHelper.getUid();
        // The request uses the visitor's own uid and the sid the server holds for that account, so
        // the clan belongs to the logged-in player.
        servers.api.answer("clan_api/create_clan", Map.of("uid", uid, "sid", servers.accounts.get(uid).sid, "name", "snakes"));
        TestSupport.loginVisitor(); // the login carries the clan
        TestSupport.loadConfig(servers, "{}");
        match.connect();

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":6}");
        TestSupport.settle();
        // Robolectric only records the Intent that the command started from host. The test builds
        // OGameActivity itself from that Intent.
        Intent opened = shadowOf(host).getNextStartedActivity();
        OGameActivity screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TextView left = screen.findViewById(R.id.clan_left_tv);
        // clan_left_tv stays empty until the clan race has been fetched, so a non-empty text marks
        // its arrival.
        TestSupport.await("the clan race", 30000, () -> left.getText().length() > 0);
        assertEquals("本周剩余10次", left.getText().toString());
        assertEquals("完成1场战队赛0/1", ((TextView) screen.findViewById(R.id.reward_first_progress_tv)).getText().toString());
        assertEquals("×500", ((TextView) screen.findViewById(R.id.reward_eight_tv)).getText().toString());
    }
}
