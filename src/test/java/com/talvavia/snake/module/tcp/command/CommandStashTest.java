package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.SocialNewNumManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.state.GameLifeCycleState;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * T6: with the server's push-stash flag on, pu_apiCommand frames that arrive while a match is played wait until the
 * player leaves it (CommandFactory's game stash, on GameStateCompat's enter/exit); white-listed ones run at once.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommandStashTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.OfflineGame game = new TestSupport.OfflineGame();

    @Test
    public void aFollowPushedDuringAMatchCountsWhenThePlayerLeaves() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        ConfigManager.getInstance().getmConfig().userConfig.flagsConfig.tcpPuStash = 1; // the server's flag
        TestSupport.apiCommand(24, "3"); // new followers, outside a match: at once
        TestSupport.await("CmdNewCare", 20000, () -> SocialNewNumManager.getInstance().getNewCareNum() == 3);

        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_ENDLESS);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GLThreadPlayer gl = game.surface(activity.getGameGLView());
        assertTrue("the match started", gl.framesUntil(300,
                () -> activity.getGameLifeCycleHandle().getGameState() == GameLifeCycleState.OnBorn));
        TestSupport.apiCommand(24, "4");
        TestSupport.apiCommand(48, "120"); // the coin count is never held; it comes after the follow
        TestSupport.await("CmdUpdateCoin", 20000, () -> LoginHelper.getColorfulBeanNum() == 120);
        assertEquals("held during the match", 3, SocialNewNumManager.getInstance().getNewCareNum());

        // back twice within 2 s of real time leaves the match (a busy machine may spend that on the first one's toast)
        TestSupport.await("back twice leaves the match", 20000, () -> {
            activity.onBackPressed();
            return activity.isFinishing();
        });
        assertEquals(4, SocialNewNumManager.getInstance().getNewCareNum());
    }
}
