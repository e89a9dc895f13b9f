package com.talvavia.snake.app.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.game.widght.GOperateView;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.state.GameLifeCycleState;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.OfflineGameTestSupport;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Endless match (game type 1) in the real GameActivity. Robolectric has no GPU, so the test plays
 * Android's GL thread: it calls the activity's GameGLRender surface callbacks and then one
 * onDrawFrame per frame; each frame posts the game step to the activity's logic thread.
 * Config: the stand-in server's config answer parsed by the app's Config parser, whose offline_game_config is empty: every rule runs with the
 * code's defaults.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameActivityTest {

    /** Server config: code defaults except one AI length range with 3 snakes at the start (the default range has none). */
    static final String AI_THREE = "{\"ai_config_v3\":{\"ai_length_range\":[{\"min_length\":100,\"max_length\":300,"
            + "\"weight\":100,\"initial_count\":3,\"max_count\":5,\"level_list\":[{\"level\":1,\"weight\":20}]}]}}";

    private static StubServers servers;
    private GLThreadPlayer gl;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = OfflineGameTestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void newProcessNextTime() {
        if (gl != null) {
            gl.close();
        }
        OfflineGameTestSupport.forgetAppStart();
    }

    @Test
    public void playerSteersEatsGrowsAndBoostsWhileAiSnakesMove() throws Exception {
        GameActivity activity = startEndlessMatch(AI_THREE);
        GameObjectManager manager = activity.getGameObjectManager();
        SnakeInfo mine = manager.getMineSnakeInfo();
        SnakeInfo ai = manager.getSnakeGOGroup().getAiSnakeGObj().get(0).getSnakeInfo();
        assertEquals("3 AI snakes at the start, as configured", 3, manager.getSnakeGOGroup().getAiSnakeGObj().size());

        // steer up-right (45 degrees) on the joystick
        float x0 = mine.bodyInfo.getHeadPoint().x, y0 = mine.bodyInfo.getHeadPoint().y;
        float ax = ai.bodyInfo.getHeadPoint().x, ay = ai.bodyInfo.getHeadPoint().y;
        int startLength = mine.getLength();
        GOperateView joystick = activity.findViewById(R.id.main_operate_view);
        View roulette = joystick.findViewById(R.id.operate_roulette);
        touch(joystick, MotionEvent.ACTION_DOWN, roulette.getX() + radius(activity) + 30, roulette.getY() + radius(activity) - 30);
        gl.frames(20);
        assertEquals(Math.PI / 4, mine.moveInfo.cur_direction, 1e-3);
        assertTrue("the player's head moved up-right",
                mine.bodyInfo.getHeadPoint().x > x0 && mine.bodyInfo.getHeadPoint().y > y0);
        assertTrue("an AI head moved", moved(ai, ax, ay));
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);

        // the map is strewn with food: moving on, the snake eats and grows
        assertTrue("the player ate and grew", gl.framesUntil(300, () -> mine.getLength() > startLength + 5));

        // hold the speed button: two steps a frame
        float step = stepOverFrames(mine, 5);
        View speed = joystick.findViewById(R.id.operate_speedup);
        touch(joystick, MotionEvent.ACTION_DOWN, speed.getX() + radius(activity), speed.getY() + radius(activity));
        gl.frames(2);
        assertTrue("boosting", mine.snakeStatus.isSpeedup());
        assertEquals(2 * step, stepOverFrames(mine, 5), step * 0.2);
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
        gl.frames(2);
        assertFalse(mine.snakeStatus.isSpeedup());
    }

    private GameActivity startEndlessMatch(String offlineGameConfig) throws Exception {
        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_ENDLESS);
        OfflineGameTestSupport.loginVisitor();
        OfflineGameTestSupport.loadConfig(servers, offlineGameConfig);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        gl = new GLThreadPlayer(activity.getGameGLView()).surface(1080, 1920);
        assertTrue("the match started", gl.framesUntil(300,
                () -> activity.getGameLifeCycleHandle().getGameState() == GameLifeCycleState.OnBorn));
        gl.frames(5);
        return activity;
    }

    /** Average head travel per frame over n frames. */
    private float stepOverFrames(SnakeInfo snake, int n) throws Exception {
        float x = snake.bodyInfo.getHeadPoint().x, y = snake.bodyInfo.getHeadPoint().y;
        gl.frames(n);
        return (float) Math.hypot(snake.bodyInfo.getHeadPoint().x - x, snake.bodyInfo.getHeadPoint().y - y) / n;
    }

    private static int radius(GameActivity activity) {
        return activity.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2;
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static boolean moved(SnakeInfo snake, float x, float y) {
        return snake.bodyInfo.getHeadPoint().x != x || snake.bodyInfo.getHeadPoint().y != y;
    }
}
