/*
 * Drives the app's start screen through a first launch and a later one in Robolectric's paused
 * looper. The first launch accepts the agreement and the permission page by real taps, then waits
 * while the start tasks run on IO threads until HomeActivity is started. The second launch carries
 * an app link and is checked to skip the agreement and to pass the link and an init flag to home.
 * It also checks that the network receiver component is enabled after setup and disabled once the
 * screen pauses. Because the looper is paused, posted work only runs while settle or await pumps
 * it.
 */
package com.talvavia.snake.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.receiver.NetworkChangeReceiver;
import com.talvavia.snake.module.startApp.task.StartTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartActivityTest {

    @Test
    public void acceptingTheAgreementAndPermissionsOpensHomeAndLaterLaunchesGoStraightThere() throws InterruptedException {
        // The package's own launch intent, so the start screen gets what a launcher would send;
        // the second launch copies it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume, but anything these post waits for the looper to
        // be idled.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        settle();
        TestSupport.await("the agreement", 30000, () -> activity.findViewById(R.id.user_agree_view) != null);

        // Taps the agreement's right button, which accepts it and lets the permission page appear.
        click(activity.findViewById(R.id.user_agree_view).findViewById(R.id.dialog_right_btn));
        TestSupport.await("the permission page", 30000, () -> activity.findViewById(R.id.start_permission_btn) != null);
        click(activity.findViewById(R.id.start_permission_btn));

        // the start's tasks after the permission page run on IO threads before home opens
        TestSupport.await("home opened", 30000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, while peek in the wait above
        // leaves it, so later checks see only new starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // a later launch (here by an app link) asks nothing again and hands its link to home
        Uri link = Uri.parse("https://snake.example/ulink?room=7");
        // A copy of the launch intent, so the first intent is left without data; the pauses and
        // settles of the first launch stay in this same test.
        ActivityController<StartActivity> againScreen = Robolectric.buildActivity(StartActivity.class, new Intent(launch).setData(link)).setup();
        StartActivity again = againScreen.get();
        TestSupport.await("home opened again", 30000, () -> shadowOf(again).peekNextStartedActivity() != null);
        assertNull("no agreement", again.findViewById(R.id.user_agree_view));
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is told the platform was already set up by the start tasks.
        assertTrue(next.getBooleanExtra(StartTask.APPLICATION_HAS_INIT_PLATFORM, false));
        assertEquals(link, next.getData());

        // the start's network receiver hears broadcasts only while a screen of the app is in front
        ComponentName receiver = new ComponentName(again, NetworkChangeReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, again.getPackageManager().getComponentEnabledSetting(receiver));
        // Pausing the only screen in front is what turns the receiver component off.
        againScreen.pause();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, again.getPackageManager().getComponentEnabledSetting(receiver));
    }

    /** A finger's tap at the button's centre, so that a view drawn over it would take the touch instead. */
    private static void click(View button) throws InterruptedException {
        assertNotNull(button);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The centre in window coordinates: a button at (100, 400) sized 200 by 80 is tapped at
        // (200, 440).
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        View root = button.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The same down time with an up 50 ms later makes the pair read as one short tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The start tasks run on IO threads and post back to the main looper. */
    private static void settle() throws InterruptedException {
        // Fifty rounds give 10 s of looper time and about 1 s of real sleep, so IO threads can
        // post back between idles.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
