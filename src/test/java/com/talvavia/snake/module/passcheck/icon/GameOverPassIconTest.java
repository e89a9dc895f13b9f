/*
 * Drives the pass icon of the game-over screen against a season taken from the client config. The
 * test seeds the season's end and its exp per rank, plus the player's total exp, then attaches the
 * icon to a bare host activity. It checks the level and bar the icon starts with, their animated
 * climb after gained exp, and that a tap once the season is over hides the icon.
 */
package com.talvavia.snake.module.passcheck.icon;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.model.entity.passcheck.PassCommonConfig;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameOverPassIconTest extends TestSupport.WithServersFreshStart {

    @Test
    public void gainedExpFillsTheBarRankByRankAndAnIconOutOfSeasonHidesOnTap() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // the season of the client config: running now, 100 exp a rank; the player holds 250 exp
        if (ConfigManager.getInstance().getmConfig().activityConfig == null) {
            ConfigManager.getInstance().getmConfig().activityConfig = new ActivityConfig();
        }
        PassCommonConfig season = ConfigManager.getInstance().getmConfig().activityConfig.passCheckV2Config.commonConfig;
        // Epoch seconds an hour ahead, so the season counts as running while the icon is built and
        // tapped.
        season.finish_time = System.currentTimeMillis() / 1000 + 3600;
        season.per_rank_exp = 100;
        PassCheckManager.getInstance().setPassTotalExp(250);

        GameOverPassIcon icon = new GameOverPassIcon(host);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(icon);
        TextView level = icon.findViewById(R.id.game_over_pass_level);
        ProgressBar progress = icon.findViewById(R.id.game_over_pass_progress);
        // 250 exp at 100 a rank is two full ranks, so rank 3, with 50 of the next 100 on the bar.
        assertEquals("3", level.getText().toString());
        assertEquals(50, progress.getProgress());

        // 180 more makes 430, which is four full ranks: rank 5 with 30 on the bar. The bar moves
        // there over several looper turns, hence the polling.
        icon.refreshExp(180);
        TestSupport.waitFor(() -> progress.getProgress() == 30 && "5".contentEquals(level.getText()));
        assertEquals("5", level.getText().toString());
        assertEquals(30, progress.getProgress());
        assertEquals(430, PassCheckManager.getInstance().getTotalExp());

        // One second after the epoch puts the season's end long past, so the next tap finds it
        // over.
        season.finish_time = 1;
        icon.performClick();
        assertEquals(View.GONE, icon.getVisibility());
    }
}
