package com.talvavia.snake.app.activity;

import com.talvavia.snake.TestSupport;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideCollisionUtil;
import com.talvavia.snake.module.game.guidance.logic.food.GuideExtraInfo;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideAiManager;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.module.game.guidance.scene.GuidanceScene2;
import com.talvavia.snake.module.game.guidance.scene.GuidanceScene3;
import com.talvavia.snake.module.game.guidance.scene.SceneManager;

import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.ApiStubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beginner guidance (game type 3) in the real GameGuidanceActivity; the test plays the GL thread
 * (GuidanceRender moves, draws and tests collisions in each frame).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameGuidanceActivityTest extends TestSupport.WithServers {

    @Rule
    public final TestSupport.OfflineGame game = new TestSupport.OfflineGame();
    private GameGuidanceActivity activity;
    private GuidanceGlSurfaceView view;
    private GLThreadPlayer gl;
    private GuidanceRender render;

    /** The guidance screen started (a visitor who logged in before: no guide reward), its GL thread played on a surface until its first scene began. */
    private void firstSceneBegins() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        activity = game.start(servers, "{}", GameGuidanceActivity.class).get();
        view = activity.findViewById(R.id.guidance_surface_view);
        gl = game.surface(view);
        render = view.getGuidanceRender();
        assertTrue("the first scene began", gl.framesUntil(300, () -> activity.sceneManager.getCurrentScene() != null
                && render.getSnakeInfo() != null));
    }

    @Test
    public void guidanceStartsItsFirstSceneTheSnakeFollowsTheJoystickAndAWallDeathIsRevivedOnTap() throws Exception {
        firstSceneBegins();
        assertEquals(GameTypeUtil.GAME_GUIDANCE, GameTypeUtil.getGameType());
        GuideSnakeInfo snake = render.getSnakeInfo();
        assertNotNull(snake);
        float x0 = snake.bodyInfo.getHeadPoint().x, y0 = snake.bodyInfo.getHeadPoint().y;
        assertEquals("step 2: the steering tip", 2, activity.sceneManager.step);
        gl.frames(30);
        assertTrue("the snake moved", snake.bodyInfo.getHeadPoint().x != x0 || snake.bodyInfo.getHeadPoint().y != y0);

        // joystick pushed straight up: the head turns to 90 degrees
        RouletteView roulette = activity.findViewById(R.id.guidance_roulette_view);
        int x = roulette.getCenterX(), y = ScreenUtil.getScreenHeight() - roulette.getCenterY() - 50;
        view.doTouchEvent(MotionEvent.ACTION_DOWN, x, y);
        view.doTouchEvent(MotionEvent.ACTION_MOVE, x, y);
        // the turn is posted to the view's own GL thread, which a busy machine may run some frames late
        assertTrue("turned up", gl.framesUntil(300, () -> Math.abs(snake.moveInfo.cur_direction - Math.PI / 2) < 1e-3));

        // held up into the wall: the player dies, the revive prompt names the wall, a tap revives it turned round
        assertTrue("the wall killed the player", gl.framesUntil(1500, () -> !snake.snakeStatus.isAlive()));
        view.doTouchEvent(MotionEvent.ACTION_UP, x, y);
        TextView desc = activity.findViewById(R.id.guide_desc_tv);
        assertTrue("the revive prompt", gl.framesUntil(30, () -> activity.getString(R.string.guide_revive_border).contentEquals(desc.getText())
                && activity.findViewById(R.id.revive_group).getVisibility() == View.VISIBLE));
        View revive = activity.findViewById(R.id.revive_group);
        TestSupport.settle(); // laid out: a finger's tap on the prompt revives
        int[] at = new int[2];
        revive.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            revive.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + revive.getWidth() / 2f, at[1] + revive.getHeight() / 2f, 0));
        }
        TestSupport.settle();
        assertTrue("revived", gl.framesUntil(30, () -> snake.snakeStatus.isAlive()));
        assertEquals(3 * Math.PI / 2, snake.moveInfo.cur_direction, 1e-3);
        assertTrue("shielded", snake.snakeStatus.superFrameCount > 0);
    }

    /** Its music (J36): it plays from the guidance's start, stops when the screen is left and plays again on return; after Unity's music switch is turned off (206), none plays. */
    @Test
    public void theMusicPlaysWhileTheGuidanceIsInFrontUnlessThePlayerSwitchedItOff() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<GameGuidanceActivity> screen = game.start(servers, "{}", GameGuidanceActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("playing", music(screen).isPlaying());
        screen.pause();
        assertFalse("left", music(screen).isPlaying());
        screen.resume();
        assertTrue("back", music(screen).isPlaying());
        screen.pause().stop().destroy();

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":206,\"cmd\":8,\"type\":1,\"close\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<GameGuidanceActivity> again = Robolectric.buildActivity(GameGuidanceActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("music off", music(again).isPlaying());
    }

    private static BackgroundVoice music(ActivityController<GameGuidanceActivity> screen) {
        return ReflectionHelpers.getField(screen.get(), "backgroundVoice");
    }

    @Test
    public void backAsksFirstStoppingTheSnakeContinueGoesOnAndExitLeaves() throws Exception {
        firstSceneBegins();
        GuideSnakeInfo snake = render.getSnakeInfo();
        float[] head = {Float.NaN, Float.NaN};
        BooleanSupplier stands = () -> {
            boolean same = snake.bodyInfo.getHeadPoint().x == head[0] && snake.bodyInfo.getHeadPoint().y == head[1];
            head[0] = snake.bodyInfo.getHeadPoint().x;
            head[1] = snake.bodyInfo.getHeadPoint().y;
            return same;
        };

        activity.onBackPressed();
        TestSupport.settle();
        assertTrue("the snake stops while the exit is asked", gl.framesUntil(100, stands));
        gl.frames(10);
        assertTrue(stands.getAsBoolean());
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_continue_tv).performClick();
        assertTrue("continue: it moves on", gl.framesUntil(100, () -> !stands.getAsBoolean()));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_exit_tv).performClick();
        assertTrue("exit leaves the guidance", activity.isFinishing());
    }

    @Test
    public void aNewPlayersExitFromTheGuidanceFirstShowsTheSkinItsFirstLoginGave() throws Exception {
        firstSceneBegins();
        TestSupport.fetchConfig(); // the catalogue, with the guide's skin
        TestSupport.waitFor(() -> SkinModelRepo.getInstance().getDataById(ApiStubServer.GUIDE_SKIN) != null);
        TestSupport.loginQQ("guide-" + System.nanoTime()); // a new account's first login: its guide reward
        assertEquals(1, servers.accounts.get(LoginHelper.getUid()).itemCount(ApiStubServer.TYPE_SKIN, ApiStubServer.GUIDE_SKIN));

        activity.onBackPressed();
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_exit_tv).performClick();
        TestSupport.settle();
        assertFalse("the reward comes before leaving", activity.isFinishing());
        TextView skin = ShadowDialog.getLatestDialog().findViewById(R.id.tv_guide_reward_skin_name);
        assertEquals("皮肤" + ApiStubServer.GUIDE_SKIN, skin.getText().toString());
    }

    /** Scene 1's flag chase is not played: at its flag step the scene's own next-scene call stands in for it. */
    @Test
    public void growingTo3000EndsTheGuidanceWhichStartsAnEndlessMatchAtThatLength() throws Exception {
        firstSceneBegins();
        SceneManager scenes = activity.sceneManager;
        assertTrue("the flag step", looperUntil(14, () -> scenes.step == 4));
        scenes.getCurrentScene().nextScene();
        assertTrue("the growing scene", gl.framesUntil(120, () -> scenes.getCurrentScene() instanceof GuidanceScene2));
        assertTrue("grow to 1000", looperUntil(8, () -> scenes.step == 6));
        growTo(gl, render, 1000, () -> scenes.step == 7);
        assertTrue("grow to 3000", looperUntil(14, () -> scenes.step == 9));
        // the AIs came at step 7: one in a skin of the stand-in's catalogue, its head put at the wall, dies there and its remains become food
        TestSupport.fetchConfig();
        TestSupport.waitFor(() -> GameSkinManager.getSkin(ApiStubServer.GUIDE_SKIN) != null);
        GuideSnakeInfo ai = ReflectionHelpers.<GuideAiManager>getField(render, "aiManager").snakeAis.stream().filter(s -> s.snakeStatus.isAlive()).findFirst().get();
        gl.onGl(() -> {
            ai.snakeAppear = new SnakeAppear(new SnakeComponent("ai", ApiStubServer.GUIDE_SKIN));
            ai.bodyInfo.getHeadPoint().x = GuideCollisionUtil.getRightBorder();
        });
        assertEquals(ApiStubServer.GUIDE_SKIN, ai.snakeAppear.getBodySkin().skin_id);
        assertTrue("the AI died", gl.framesUntil(5, () -> !ai.snakeStatus.isAlive()));
        Map<?, GuideExtraInfo> remains = ReflectionHelpers.getField(ReflectionHelpers.getField(render, "extraFactory"), "extraMap");
        assertTrue("its remains are food", remains.values().stream().anyMatch(r -> !r.wreck.foodInfos.isEmpty()));
        growTo(gl, render, 3000, () -> scenes.getCurrentScene() instanceof GuidanceScene3);
        int length = render.getSnakeInfo().getLength();

        // the closing scene shows the ranks for 11 s, then the guidance ends into an endless match
        try {
            assertTrue(looperUntil(13, activity::isFinishing));
            assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(GameActivity.StartGameFromTeachGuide);
            assertEquals(length, GameActivity.GuideBornLen);
        } finally {
            GameActivity.StartGameFromTeachGuide = false;
            GameActivity.GuideBornLen = 0;
        }
    }

    /** Runs the main looper in 100 ms steps (the screens' frames run between them) until done holds, for at most seconds of its time. */
    private static boolean looperUntil(int seconds, BooleanSupplier done) {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** The snake is one point short of the length; the next food it eats reaches it. */
    private static void growTo(GLThreadPlayer gl, GuidanceRender render, int length, BooleanSupplier next) throws Exception {
        gl.onGl(() -> render.getSnakeInfo().snakeStatus.snakeScore = length - 1);
        assertTrue("eaten", gl.framesUntil(600, next));
    }
}
