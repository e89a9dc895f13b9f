/*
 * Opens the show-level page with Unity command 815 in a frame host, for a visitor. The config's
 * show levels are replaced by four levels at 0, 100, 300 and 600, and only level 2 carries a
 * reward. For another uid with show 150, the page gives the other-player title, says 150 more are
 * needed and hides the reward section. After that page is closed, an empty uid opens the player's
 * own page at show 0, which needs 100 more and names level 2 as the next reward level.
 */
package com.talvavia.snake.module.social.show.mineShow;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.show.ShowConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Unity's show-level request (U6, 815): the page shows how far a show value is into its level; one's own page also names the next reward level. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyShowLevelFragmentTest extends TestSupport.WithServersFreshStart {

    /**
     * Sends the request, runs the looper, and returns the fragment found in the host, or null if
     * none opened.
     */
    private static MyShowLevelFragment shown(TestSupport.UnityFrameHost host, String request) throws Exception {
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", request);
        TestSupport.settle();
        return (MyShowLevelFragment) FragmentHelper.getExistFragment(host, MyShowLevelFragment.class);
    }

    private static String text(View page, int id) {
        // Reads a TextView's text by id, so a wrong id fails with a cast or null error rather than
        // a quiet mismatch.
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherPlayersLevelAndMyOwnWithTheNextReward() throws Exception {
        TestSupport.UnityFrameHost host = Robolectric.buildActivity(TestSupport.UnityFrameHost.class).setup().get();
        TestSupport.loginVisitor();
        // The level table below is set after loadConfig and replaces the levels that config held.
        TestSupport.loadConfig(servers, "{}");
        // the server's show levels: 0, 100 (a reward), 300, 600
        ConfigManager.getInstance().getmConfig().userConfig.showConfig = GsonExt.get().fromJson("{\"level_config\":["
                + "{\"level\":1,\"total_show\":0},{\"level\":2,\"total_show\":100,\"reward\":[{\"type\":2,\"num\":10}]},"
                + "{\"level\":3,\"total_show\":300},{\"level\":4,\"total_show\":600}]}", ShowConfig.class);

        // 150 falls in level 2 (100 to 300), so 300 − 150 = 150 more are needed.
        MyShowLevelFragment other = shown(host, "{\"command_type\":815,\"uid\":\"20001\",\"show\":150}");
        assertNotNull(other);
        assertNotNull(TestSupport.findText(other, "TA的Show等级"));
        assertEquals("收集皮肤可提升Show等级，再获取150点Show值可升级", text(other, R.id.mine_show_level_lef_tv));
        // Another player's page hides the reward section.
        assertEquals(View.GONE, other.findViewById(R.id.mine_show_reward_container).getVisibility());
        // Closing and settling means the next lookup cannot return this same fragment.
        other.close();
        TestSupport.settle();

        MyShowLevelFragment mine = shown(host, "{\"command_type\":815,\"uid\":\"\"}"); // a new player: show 0
        assertNotNull(TestSupport.findText(mine, "我的Show等级"));
        // 0 falls in level 1 (0 to 100), so 100 more are needed; level 2 is the next level that
        // carries a reward.
        assertEquals("收集皮肤可提升Show等级，再获取100点Show值可升级", text(mine, R.id.mine_show_level_lef_tv));
        assertEquals("升至2级可获得", text(mine, R.id.mine_show_next_level_tv));
    }
}
