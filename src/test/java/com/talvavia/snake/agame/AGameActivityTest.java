package com.talvavia.snake.agame;

import com.talvavia.snake.TestSupport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameGLSurfaceView;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.login.LoginHelper;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.agame.ui.ALifeLeaderBoardView;
import com.talvavia.stubserver.StubAccounts;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Challenge ("life") mode, game type 8, in the real AGameActivity: the start button queues glStart
 * on the GL view (run by GLSurfaceView's own thread), and the test plays the GL thread's frames
 * (draw, then step). Config: the stand-in server's config (its excite_mode_config) through the app's parser.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AGameActivityTest extends TestSupport.WithServers {

    @Rule
    public final TestSupport.OfflineGame game = new TestSupport.OfflineGame();

    @Test
    public void startButtonStartsAMatchWhereSnakesMoveTheWallKillsAndTheScoreEndsOnTheOverScreen() throws Exception {
        AGameActivity activity = game.start(servers, "{}", AGameActivity.class).get();
        assertEquals(GameTypeUtil.GAME_TYPE_LIFE, GameTypeUtil.getGameType());
        AGameGLSurfaceView view = activity.gameView.gameGLSurfaceView;
        ASnakeInfo self = start(activity);
        double x0 = self.bodyInfo.getHeadPoint().x, y0 = self.bodyInfo.getHeadPoint().y;
        gl.frames(20);
        assertTrue("the player's head moved",
                self.bodyInfo.getHeadPoint().x != x0 || self.bodyInfo.getHeadPoint().y != y0);
        assertTrue("AI snakes are on the map", view.gameLogic.gameRender.snakeFactory.normalAiCount > 0);

        intoTheWall(activity, self);
        int score = self.getFinishInfo().score;

        // no revive is configured: the score goes to the server, coins won are shown, then the over screen
        AGameView gameView = activity.gameView;
        assertTrue("the over screen", gl.framesUntil(300, () -> {
            if (gameView.rewardView.getVisibility() == View.VISIBLE) {
                gameView.rewardView.findViewById(R.id.agame_reward_close_bt).performClick();
            }
            return gameView.gameOverView.getVisibility() == View.VISIBLE;
        }));
        assertEquals(String.valueOf(score), ((TextView) gameView.gameOverView.findViewById(R.id.agame_info_over_score_num)).getText().toString());

        // restart: a new match with the player alive
        gameView.gameOverView.findViewById(R.id.agame_over_restart).performClick();
        assertEquals(View.GONE, gameView.gameOverView.getVisibility());
        assertTrue("a new match", gl.framesUntil(200, () -> view.gameLogic.gameRender.snakeFactory.snakeSelf.snakeStatus.isAlive));
    }

    private GLThreadPlayer gl;

    /** Presses start and plays until the player's snake is on the map. */
    private ASnakeInfo start(AGameActivity activity) throws Exception {
        AGameGLSurfaceView view = activity.gameView.gameGLSurfaceView;
        gl = game.surface(view);
        activity.findViewById(R.id.agame_life_main_start_game_bt).performClick();
        assertTrue("glStart ran on the GL view's thread", gl.framesUntil(200,
                () -> view.gameLogic != null && view.gameLogic.gameRender.snakeFactory != null
                        && view.gameLogic.gameRender.snakeFactory.snakeSelf != null));
        gl.frames(10);
        return view.gameLogic.gameRender.snakeFactory.snakeSelf;
    }

    /** Steers right on the joystick until the wall kills the player. */
    private void intoTheWall(AGameActivity activity, ASnakeInfo self) throws Exception {
        View joystick = activity.gameView.controllerView;
        View roulette = joystick.findViewById(R.id.operate_roulette);
        int r = activity.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2;
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                roulette.getX() + r + 40, roulette.getY() + r, 0);
        joystick.dispatchTouchEvent(e);
        assertTrue("the wall killed the player", gl.framesUntil(1500, () -> !self.snakeStatus.isAlive));
        e.setAction(MotionEvent.ACTION_UP);
        joystick.dispatchTouchEvent(e);
    }

    @Test
    public void theHomeLeaderboardRanksTheWorldsUploadedBestsAndShowsThePlayersPlace() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        StubAccounts.Account other = servers.accounts.login("leader", 1);
        other.submitScore(8, 900);
        servers.accounts.get(LoginHelper.getUid()).submitScore(8, 700);

        AGameActivity activity = Robolectric.buildActivity(AGameActivity.class).setup().get();
        ALifeLeaderBoardView board = activity.findViewById(R.id.agame_life_main_leaderboard);
        TextView selfRank = board.findViewById(R.id.agame_life_leader_board_self_rank);
        TestSupport.await("the world rank", 30000, () -> "2".contentEquals(selfRank.getText()));
        assertEquals("700", ((TextView) board.findViewById(R.id.agame_life_leader_board_self_score)).getText().toString());
        RecyclerView list = board.findViewById(R.id.agame_life_leader_board_recycler);
        List<ALifeLeaderBoardView.ItemData> rows = ((ALifeLeaderBoardView.RecyclerAdapter) list.getAdapter()).getDatas();
        assertEquals(Arrays.asList(other.uid, LoginHelper.getUid()), rows.stream().map(r -> r.uid).collect(Collectors.toList()));
        assertEquals(900, rows.get(0).score);
    }
}
