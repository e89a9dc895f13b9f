package com.talvavia.snake.online.robcoin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.module.login.LoginHelper;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rob-coin mode (J7): Unity's 837 for mode 7 opens the rob-coin screen; the first site's match button asks the match
 * server for a rob-coin match of that site's first length, and the match starts with the rob-coin renderer, which draws
 * the snakes in the catalogue's skins. Its happy-coin count sells happy coins for diamonds.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RobCoinFragmentTest extends TestSupport.WithServers {
    private OGameActivity screen;
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void theFirstSitesMatchButtonStartsARobCoinMatch() throws Exception {
        RobCoinFragment robCoin = openTheFirstSite();
        TestSupport.fetchConfig(); // the store catalogue, whose skin our snake wears
        robCoin.findViewById(R.id.btn_go_match).performClick();
        TestSupport.await("the match starts", 30000, () -> GameStatus.isGameStart && screen.gameLogic.snakeSelf != null);
        assertEquals(7, GameStatus.gameInfo.game_mode);
        assertTrue(screen.gameLogic.renderManager instanceof ORobcoinRender);
        assertEquals(100, (int) screen.gameLogic.snakeSelf.length);
        List<Throwable> drawErrors = new CopyOnWriteArrayList<>();
        CrashLog.registerCrashLog(drawErrors::add); // the rob-coin renderer reports a failed draw there
        try (GLThreadPlayer gl = new GLThreadPlayer(screen.gameView.getSnakeSurfaceView()).surface(1080, 1920)) {
            assertTrue(gl.framesUntil(1500, () -> screen.gameLogic.lastValidReceiveTurnNum > 20));
        } finally {
            CrashLog.registerCrashLog(null);
        }
        assertFalse("the snakes, ours too, are drawn", drawErrors.stream().anyMatch(e -> e instanceof ArithmeticException));
    }

    /** The site's happy-coin count opens the buy dialog; its offer (100 + 20 free for 10 diamonds) is bought with diamonds. */
    @Test
    public void theHappyCoinCountBuysTheOfferWithDiamonds() throws Exception {
        RobCoinFragment robCoin = openTheFirstSite();
        View decor = screen.getWindow().getDecorView();
        long coins = LoginHelper.getHappyCoin();
        int diamonds = LoginHelper.getDiamond();
        AllMyCurrencyView panel = robCoin.findViewById(R.id.robcoin_score_panel);
        panel.getHappyCoinLayout().performClick();
        TestSupport.await("the buy dialog opens", 20000, () -> TestSupport.find(decor, RobCoinBuyHappyCoinDialog.class) != null);
        GridView offers = TestSupport.find(decor, RobCoinBuyHappyCoinDialog.class).findViewById(R.id.gv_happy_coin);
        assertEquals(1, offers.getCount());
        offers.performItemClick(null, 0, 0);
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick(); // the exchange asked
        TestSupport.await("the coins are bought", 30000, () -> LoginHelper.getHappyCoin() == coins + 120);
        assertEquals(diamonds - 10, LoginHelper.getDiamond());
        assertEquals(RobCoinTool.converHappyCoinUnit(coins + 120),
                ((TextView) panel.findViewById(R.id.happy_coin_count_tv)).getText().toString());
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("the success prompt", TestSupport.findText(prompt, "x120"));
        for (int id : new int[]{R.id.btn_confirm, R.id.btn_positive}) {
            assertEquals("its one button is 确定: no blank ones", View.GONE, prompt.findViewById(id).getVisibility());
        }
    }

    /** Unity's 837 for mode 7 opens the rob-coin screen (kept in screen); its first site is chosen. */
    private RobCoinFragment openTheFirstSite() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":7}");
        TestSupport.await("the game screen opens", 30000, () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(7, opened.getIntExtra(OGameActivity.GAME_MODE, -1));
        screen = Robolectric.buildActivity(OGameActivity.class, opened).setup().get();
        TestSupport.settle();
        RobCoinFragment robCoin = TestSupport.find(screen.getWindow().getDecorView(), RobCoinFragment.class);
        assertNotNull("the rob-coin screen shows", robCoin);
        robCoin.findViewById(R.id.frame_new_site).performClick();
        TestSupport.settle();
        return robCoin;
    }
}
