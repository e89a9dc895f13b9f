package com.talvavia.snake.online.main;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.game.widght.GOperateView;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Steering in an online match: the joystick's direction goes to the relay each turn and comes back in its frames. */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OGameViewTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void theJoystickTurnsOurSnakeByTheRelaysFrames() throws Exception {
        OGameActivity screen = match.teamMatchRuns(servers);
        OSnakeInfo self = screen.gameLogic.snakeSelf;
        try (GLThreadPlayer gl = new GLThreadPlayer(screen.gameView.getSnakeSurfaceView()).surface(1080, 1920)) {
            // the joystick pushed up-right: the game loop sends that direction each turn (rq_action2), and the
            // relay's frames bring it back as our snake's heading
            GOperateView joystick = screen.findViewById(R.id.ol_game_operate_view);
            View roulette = joystick.findViewById(R.id.operate_roulette);
            int radius = screen.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2;
            joystick.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                    roulette.getX() + radius + 30, roulette.getY() + radius - 30, 0));
            assertEquals(45, OGameStaticInfo.curDegress, 1);
            assertTrue("our snake heads up-right", gl.framesUntil(1500, () -> self.degree == OGameStaticInfo.curDegress));
        }
    }
}
