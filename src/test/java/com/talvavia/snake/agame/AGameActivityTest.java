package com.talvavia.snake.agame;

import com.talvavia.snake.TestSupport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameGLSurfaceView;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.module.game.GameTypeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void startButtonStartsAMatchWhereSnakesMoveAndTheWallKills() throws Exception {
        AGameActivity activity = game.start(servers, "{}", AGameActivity.class).get();
        assertEquals(GameTypeUtil.GAME_TYPE_LIFE, GameTypeUtil.getGameType());
        AGameGLSurfaceView view = activity.gameView.gameGLSurfaceView;
        GLThreadPlayer gl = game.surface(view);

        activity.findViewById(R.id.agame_life_main_start_game_bt).performClick();
        assertTrue("glStart ran on the GL view's thread", gl.framesUntil(200,
                () -> view.gameLogic != null && view.gameLogic.gameRender.snakeFactory != null
                        && view.gameLogic.gameRender.snakeFactory.snakeSelf != null));
        gl.frames(10);
        ASnakeInfo self = view.gameLogic.gameRender.snakeFactory.snakeSelf;
        double x0 = self.bodyInfo.getHeadPoint().x, y0 = self.bodyInfo.getHeadPoint().y;
        gl.frames(20);
        assertTrue("the player's head moved",
                self.bodyInfo.getHeadPoint().x != x0 || self.bodyInfo.getHeadPoint().y != y0);
        assertTrue("AI snakes are on the map", view.gameLogic.gameRender.snakeFactory.normalAiCount > 0);

        // steer right on the joystick and keep going into the wall
        View joystick = activity.gameView.controllerView;
        View roulette = joystick.findViewById(R.id.operate_roulette);
        int r = activity.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2;
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                roulette.getX() + r + 40, roulette.getY() + r, 0);
        joystick.dispatchTouchEvent(e);
        assertTrue("the wall killed the player", gl.framesUntil(1500, () -> !self.snakeStatus.isAlive));
        assertFalse(self.snakeStatus.isAlive);
    }
}
