package com.talvavia.snake.online.video;

import android.content.Intent;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.rankview.OGameScoreTeamRankView;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.RenderManager;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Replay (J8): a team match we played is opened by its rid; the screen asks score_api/get_game_record for the
 * record's address, downloads the record the relay kept (through the new downloader the config names) and plays its
 * turns to the end, where it shows the teams.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WGameActivityTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private GLThreadPlayer gl;

    @After
    public void endGl() {
        if (gl != null) gl.close();
    }

    @Test
    public void aPlayedMatchIsDownloadedAndPlayedToItsEnd() throws Exception {
        TestSupport.Host host = match.ready(TestSupport.Host.class, servers);
        FileContracts.initFolder(); // as the app's start does (SkAllProcessApp): the replay's download folder
        // a team match played in the match screen (Unity's 837, the match button) for a while, then left
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":837,\"game_mode\":5}");
        TestSupport.await("rs_createGroup", 30000, () -> GameStatus.groupInfo.getGroup_id() != -1);
        ActivityController<OGameActivity> game = Robolectric.buildActivity(OGameActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        TestSupport.settle();
        game.get().findViewById(R.id.group_match_tv).performClick();
        TestSupport.await("the match starts", 30000, () -> GameStatus.isGameStart && game.get().gameLogic.snakeSelf != null);
        int rid = GameStatus.gameInfo.rid;
        TestSupport.settle();
        game.pause().stop().destroy();
        GameConnect.disconnectRelay();

        // the server's config turns on the new downloader (SkDownloader): the record's length by HEAD, then its bytes by range
        TestSupport.configWith(servers, "user_config", "{\"flags\":{\"downloader_state\":1}}");
        WGameActivity.show(host, rid);
        Intent opened = shadowOf(host).getNextStartedActivity();
        WGameActivity replay = Robolectric.buildActivity(WGameActivity.class, opened).setup().get();
        // downloaded, its match pushed, the game config fetched: playback starts with the record's last turn as the end
        TestSupport.await("the replay starts", 30000, () -> GameStatus.gameInfo.gameEndTurnNum > 1 && GameStatus.gameInfo.rid == rid
                && GameStatus.gameInfo.gameEndTurnNum == replay.speedController.connectSocket.getLastTurnNum());
        int lastTurn = GameStatus.gameInfo.gameEndTurnNum;

        gl = new GLThreadPlayer(replay.gameView.snakeSurfaceView).surface(1080, 1920);
        RenderManager played = (RenderManager) replay.gameLogic.renderManager;
        // the record holds every turn the relay ran until the record was asked for (more on a slow machine): ~3.3 frames a turn
        assertTrue("the replay ends", gl.framesUntil(3000 + 4 * lastTurn,
                () -> TestSupport.find(replay.getWindow().getDecorView(), OGameScoreTeamRankView.class) != null));
        assertEquals(lastTurn + 1, played.lastCollisionNum); // every recorded turn played, then the end
        OSnakeInfo[] snakes = played.getAllSnakes();
        assertEquals(LoginHelper.getUid(), snakes[0].uid);
    }
}
