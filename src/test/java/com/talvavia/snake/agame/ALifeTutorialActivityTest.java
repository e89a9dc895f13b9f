/*
 * Drives the challenge-mode tutorial activity through a first run and checks what it reports,
 * stores and starts when it ends. Both tests build the activity through firstRunTutorial, and the
 * fields of the excite-score request are caught in a map that the tests poll. The first test
 * leaves at once with back. The second plays scene 1 with a real touch on the boost button. It
 * then forces each later scene's achievement and advances the paused main looper until that scene
 * changes, ending on the end scene.
 */
package com.talvavia.snake.agame;

import com.talvavia.snake.TestSupport;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.scene.ABaseTutorialScene;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene1;
import com.talvavia.snake.agame.tutorial.scene.ATutorialScene18;
import com.talvavia.snake.agame.tutorial.scene.ATutorialSceneEnd;
import com.talvavia.snake.game.glbase.GLThreadPlayer;

import com.talvavia.snake.agame.tutorial.scene.ATutorialSceneStart;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Challenge-mode tutorial (ALifeTutorialActivity) opened on the first run of the challenge tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ALifeTutorialActivityTest extends TestSupport.WithServersFreshStart {

    /** The tutorial as a first run opens it, after a visitor's login with the server's config. */
    private ALifeTutorialActivity firstRunTutorial() {
        // Permission, login and config come before the activity is built, because setup() runs the
        // activity's whole start, from create to resume, in one go.
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.loadConfig(servers, "{}");
        // The launch carries KEY_FROM set to FROM_FIRST_TIME, the entry whose report both tests
        // check.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), ALifeTutorialActivity.class)
                .putExtra(ALifeTutorialActivity.KEY_FROM, ALifeTutorialActivity.FROM_FIRST_TIME);
        return Robolectric.buildActivity(ALifeTutorialActivity.class, first).setup().get();
    }

    @Test
    public void leavingTheFirstRunTutorialMarksItDoneReportsAndOpensTheChallenge() throws Exception {
        // The app posts to the excite-score path, and the fields of that request are collected
        // here; closing the try block ends the capture.
        Map<String, String> sent = new HashMap<>();
        try (AutoCloseable score = TestSupport.seeing(servers, "top_list_v2/update_excite_score", sent)) {
            ALifeTutorialActivity activity = firstRunTutorial();
            assertTrue("the tutorial opens on its start scene", activity.lifeTutorialView.currentScene() instanceof ATutorialSceneStart);
            // The tutorial is not marked done before it is left, so the later assertTrue shows
            // that leaving is what sets it.
            assertFalse(LoginHelper.isLifeTutorialCompleted());

            // Leaving from the start scene ends the tutorial unpassed, which the report records as
            // update_type 2.
            activity.onBackPressed();
            // The report is sent asynchronously, so the test polls for up to 30 s instead of
            // asserting at once.
            TestSupport.await("the tutorial's report", 30000, () -> !sent.isEmpty());
            assertEquals("not passed, first run", "2", sent.get("update_type"));
            assertEquals("8", sent.get("game_mode"));
            assertTrue(LoginHelper.isLifeTutorialCompleted());
            assertTrue(activity.isFinishing());
            // Leaving hands over to the challenge screen: the next started activity is
            // AGameActivity.
            assertEquals(AGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Rule
    public final TestSupport.OfflineGame game = new TestSupport.OfflineGame();

    /**
     * Scene 1's goal (a boost) is played; for scenes 2-20, whose goals are fights and pick-ups, each
     * scene's own achievement call stands in for the goal; 21 and End achieve on entry.
     */
    @Test
    public void playedThroughItsScenesTheFirstRunTutorialEndsPassedMarksItDoneAndOpensTheChallenge() throws Exception {
        Map<String, String> sent = new HashMap<>();
        try (AutoCloseable score = TestSupport.seeing(servers, "top_list_v2/update_excite_score", sent)) {
            ALifeTutorialActivity activity = firstRunTutorial();
            // Frames are drawn only when the test pumps them through gl, and framesUntil returns
            // false if its limit passes first.
            GLThreadPlayer gl = game.surface(activity.gameView.gameGLSurfaceView);
            ALifeTutorialView tutorial = activity.lifeTutorialView;
            assertTrue("scene 1", gl.framesUntil(300, () -> tutorial.currentScene() instanceof ATutorialScene1));

            View controller = activity.gameView.controllerView;
            View speedUp = controller.findViewById(R.id.operate_speedup);
            // Half of qb_px_80 is taken as the button's radius, so adding it to the button's
            // top-left corner puts the touch at its centre.
            int r = activity.getResources().getDimensionPixelSize(R.dimen.qb_px_80) / 2;
            MotionEvent boost = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                    speedUp.getX() + r, speedUp.getY() + r, 0);
            controller.dispatchTouchEvent(boost);
            // The button stays held while frames run, and the up event is sent only after scene 1
            // has been left.
            assertTrue("the boost passes scene 1 after its 6 s", gl.framesUntil(600, () -> !(tutorial.currentScene() instanceof ATutorialScene1)));
            boost.setAction(MotionEvent.ACTION_UP);
            controller.dispatchTouchEvent(boost);

            // Scenes 2 to 21 are each expected in turn by class name. Each one is forced to its
            // goal, given two frames, and then has its delayed switch run off the looper.
            for (int i = 2; i <= 21; i++) {
                ABaseTutorialScene scene = tutorial.currentScene();
                assertEquals("ATutorialScene" + i, scene.getClass().getSimpleName());
                scene.triggerAchievement(false);
                gl.frames(2);
                // Only the step from scene 17 to scene 18 needs the manual layout below.
                if (i == 17) {
                    // scene 18 reposts a task at once until its helmet button is laid out, which would keep
                    // Robolectric's looper from its layout pass: the test lays the screen out when 18 begins
                    while (!(tutorial.currentScene() instanceof ATutorialScene18)) {
                        // Tasks run one at a time, so the loop stops as soon as scene 18 is
                        // current, before an idle call could spin on its reposting task.
                        shadowOf(Looper.getMainLooper()).runOneTask();
                    }
                    View root = activity.getWindow().getDecorView();
                    root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                    root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
                }
                // Eight seconds of looper time lets the scene's delayed move to the next scene
                // fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
                assertTrue("scene " + i + " left", gl.framesUntil(30, () -> tutorial.currentScene() != scene));
            }
            // After scene 21 the end scene is current. Its frames and 4 s of looper time let it
            // finish and send a report with update_type 1.
            assertTrue(tutorial.currentScene() instanceof ATutorialSceneEnd);
            gl.frames(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            TestSupport.await("the tutorial's report", 30000, () -> !sent.isEmpty());
            assertEquals("passed, first run", "1", sent.get("update_type"));
            assertTrue(LoginHelper.isLifeTutorialCompleted());
            assertEquals(AGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
