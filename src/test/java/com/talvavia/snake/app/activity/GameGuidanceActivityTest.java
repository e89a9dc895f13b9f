package com.talvavia.snake.app.activity;

import com.talvavia.snake.TestSupport;

import android.view.MotionEvent;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Beginner guidance (game type 3) in the real GameGuidanceActivity; the test plays the GL thread
 * (GuidanceRender moves, draws and tests collisions in each frame).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameGuidanceActivityTest extends TestSupport.WithServers {

    @Rule
    public final TestSupport.OfflineGame game = new TestSupport.OfflineGame();

    @Test
    public void guidanceStartsItsFirstSceneAndTheSnakeFollowsTheJoystick() throws Exception {
        GameGuidanceActivity activity = game.start(servers, "{}", GameGuidanceActivity.class).get();
        assertEquals(GameTypeUtil.GAME_GUIDANCE, GameTypeUtil.getGameType());
        GuidanceGlSurfaceView view = activity.findViewById(R.id.guidance_surface_view);
        GLThreadPlayer gl = game.surface(view);
        GuidanceRender render = view.getGuidanceRender();

        assertTrue("the first scene began", gl.framesUntil(300, () -> activity.sceneManager.getCurrentScene() != null
                && render.getSnakeInfo() != null));
        GuideSnakeInfo snake = render.getSnakeInfo();
        assertNotNull(snake);
        float x0 = snake.bodyInfo.getHeadPoint().x, y0 = snake.bodyInfo.getHeadPoint().y;
        assertEquals("step 2: the steering tip", 2, activity.sceneManager.step);
        gl.frames(30);
        assertTrue("the snake moved", snake.bodyInfo.getHeadPoint().x != x0 || snake.bodyInfo.getHeadPoint().y != y0);

        // joystick pushed straight up: the head turns to 90 degrees
        RouletteView roulette = activity.findViewById(R.id.guidance_roulette_view);
        int x = (int) roulette.getCenterX(), y = ScreenUtil.getScreenHeight() - (int) roulette.getCenterY() - 50;
        view.doTouchEvent(MotionEvent.ACTION_DOWN, x, y);
        view.doTouchEvent(MotionEvent.ACTION_MOVE, x, y);
        gl.frames(15);
        assertEquals(Math.PI / 2, snake.moveInfo.cur_direction, 1e-3);
    }
}
