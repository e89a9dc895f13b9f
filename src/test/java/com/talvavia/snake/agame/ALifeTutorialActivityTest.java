package com.talvavia.snake.agame;

import com.talvavia.snake.TestSupport;

import android.content.Intent;

import com.talvavia.snake.agame.tutorial.scene.ATutorialSceneStart;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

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

    @Test
    public void leavingTheFirstRunTutorialMarksItDoneReportsAndOpensTheChallenge() throws Exception {
        Map<String, String> sent = new HashMap<>();
        try (AutoCloseable score = TestSupport.answering(servers, "top_list_v2/update_excite_score", "{}", sent)) {
            TestSupport.afterPermission();
            TestSupport.loginVisitor();
            TestSupport.loadConfig(servers, "{}");
            Intent first = new Intent(RuntimeEnvironment.getApplication(), ALifeTutorialActivity.class)
                    .putExtra(ALifeTutorialActivity.KEY_FROM, ALifeTutorialActivity.FROM_FIRST_TIME);
            ALifeTutorialActivity activity = Robolectric.buildActivity(ALifeTutorialActivity.class, first).setup().get();
            assertTrue("the tutorial opens on its start scene", activity.lifeTutorialView.currentScene() instanceof ATutorialSceneStart);
            assertFalse(LoginHelper.isLifeTutorialCompleted());

            activity.onBackPressed();
            TestSupport.await("the tutorial's report", 30000, () -> !sent.isEmpty());
            assertEquals("not passed, first run", "2", sent.get("update_type"));
            assertEquals("8", sent.get("game_mode"));
            assertTrue(LoginHelper.isLifeTutorialCompleted());
            assertTrue(activity.isFinishing());
            assertEquals(AGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
