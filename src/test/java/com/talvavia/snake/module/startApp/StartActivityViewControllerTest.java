package com.talvavia.snake.module.startApp;

import android.content.Intent;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A second launch from the launcher while the app's task runs (StartActivity not its root) ends at once. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartActivityViewControllerTest extends TestSupport.FreshStart {

    @Test
    public void aSecondLauncherStartFinishesWithoutStartingAnything() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launch);
        shadowOf(start.get()).setIsTaskRoot(false);
        start.create(); // Android goes on to onDestroy after a finish in onCreate
        TestSupport.settle();

        assertTrue(start.get().isFinishing());
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }
}
