/*
 * Checks that the ActivityLifeCycleManager singleton forwards each activity step to every
 * registered IActivityLifeCycle and tracks the current step. The first test drives a BaseActivity
 * through Robolectric so that the activity calls the manager itself. The second calls the
 * manager's methods directly. Recorder logs each callback as a word. Every Recorder is
 * unregistered in tearDown because the singleton outlives each test.
 */
package com.talvavia.framework;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.ui.activity.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The activity lifecycle bus: the app's BaseActivity feeds it, registered parts (ad managers,
 * analytics, screen recording) hear each step.
 */
@RunWith(RobolectricTestRunner.class)
// A bare BaseActivity only; the app's own start is not part of this.
@Config(application = android.app.Application.class)
public class ActivityLifeCycleManagerTest {

    /**
     * The instance is shared by all tests, so any listener left registered would hear later tests'
     * steps.
     */
    private final ActivityLifeCycleManager manager = ActivityLifeCycleManager.getInstance();
    private final List<Recorder> registered = new ArrayList<>();

    @Before
    public void setUp() {
        // what the app's start sets before any screen opens (BaseActivity's screen helpers read it)
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        // This also covers leaving, which removed itself during onPause.
        for (Recorder r : registered) {
            manager.unregisterLifCycle(r);
        }
    }

    private Recorder register() {
        Recorder r = new Recorder();
        registered.add(r);
        manager.registerLifeCycle(r);
        return r;
    }

    @Test
    public void eachStepOfABaseActivityReachesTheRegisteredListeners() {
        Recorder recorder = register();
        // setup() runs create, start and resume, so the current step is ON_RESUME right
        // afterwards.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals(LifeCycleEnum.ON_RESUME, manager.getCurrentLifeCycle());
        // Restart is followed by start before resume, which gives the eleven calls listed below.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start",
                "resume", "pause", "stop", "destroy"), recorder.calls);
        // The current step follows the last dispatch.
        assertEquals(LifeCycleEnum.ON_DESTROY, manager.getCurrentLifeCycle());
    }

    @Test
    public void listenersAreHeldOnceAndMayLeaveDuringADispatch() {
        Recorder first = register();
        // The second registration of first must not cause double calls: its list shows each step
        // once.
        manager.registerLifeCycle(first);
        Recorder leaving = new Recorder() {
            @Override
            public void onPause(Activity activity) {
                super.onPause(activity);
                // Removes itself while pause is being dispatched. last, registered after it, must
                // still get this pause.
                manager.unregisterLifCycle(this);
            }
        };
        registered.add(leaving);
        manager.registerLifeCycle(leaving);
        Recorder last = register();
        // The activity is built but not set up, so no step reaches the manager except the direct
        // calls below.
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        manager.onResume(activity);
        manager.onPause(activity);
        manager.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent());
        // onActivityResult leaves the current step as it was, ON_PAUSE.
        assertEquals(LifeCycleEnum.ON_PAUSE, manager.getCurrentLifeCycle());
        manager.onStop(activity);
        assertEquals(Arrays.asList("resume", "pause", "result", "stop"), first.calls);
        // leaving hears nothing after the pause in which it unregistered.
        assertEquals(Arrays.asList("resume", "pause"), leaving.calls);
        assertEquals(Arrays.asList("resume", "pause", "result", "stop"), last.calls);
    }

    /**
     * Records callback names in call order. Neither test triggers onRequestPermissionsResult.
     */
    static class Recorder implements IActivityLifeCycle {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate(Activity activity) {
            calls.add("create");
        }

        @Override
        public void onStart(Activity activity) {
            calls.add("start");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void onStop(Activity activity) {
            calls.add("stop");
        }

        @Override
        public void onRestart(Activity activity) {
            calls.add("restart");
        }

        @Override
        public void onDestroy(Activity activity) {
            calls.add("destroy");
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.add("result");
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permissions");
        }
    }
}
