/*
 * Covers three full-screen ad hosts. NativeView.show wraps the ad view one level inside the
 * dialog's container and shows its close button at once. GDTModeView.showView starts
 * GDTEmptyActivity, whose dialog shows the close button only after the countdown.
 * InterstitialActivity calls its static provider once, for the first screen built. Each close must
 * call the given callback exactly once.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talvavia.ad.activity.InterstitialActivity;
import com.talvavia.libali.NativeView;
import com.talvavia.libbase.R;
import com.talvavia.snake.lib.util.UtilConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Full-screen ad hosts: the ad view in a dialog, closed by its button (after the timer, for a video). */
@RunWith(RobolectricTestRunner.class)
// Ad views only; the app's start is not part of this.
@Config(application = Application.class)
public class GDTModeViewTest {

    /**
     * Counts calls of the close callback handed to the hosts.
     */
    private final AtomicInteger closed = new AtomicInteger();

    @Before
    public void setUp() {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
    }

    @Test
    public void aNativeAdIsShownFullScreenAndItsCloseButtonEndsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View ad = new View(activity);
        NativeView.show(activity, ad, closed::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ad's grandparent is the container, so the ad sits inside one extra view within it.
        assertSame(dialog.findViewById(R.id.ad_container_view), ad.getParent().getParent());
        View close = dialog.findViewById(R.id.ad_close_bt);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, closed.get());
    }

    @Test
    public void aVideoAdGetsItsOwnScreenAndCanBeClosedOnlyAfterItsTimer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDTModeView.showView(activity, new View(activity), 3, closed::incrementAndGet, true);
        // The intent that showView started is built into a live GDTEmptyActivity, and the dialog
        // checked next is the latest one shown after that.
        GDTEmptyActivity host = Robolectric.buildActivity(GDTEmptyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View close = dialog.findViewById(R.id.ad_close_bt);
        CountDownView timer = dialog.findViewById(R.id.ad_playing_countdown);
        assertEquals(View.GONE, close.getVisibility());
        // After three seconds the countdown is over, but the close button is still hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The timer is drawn once after the three seconds, and only then is it checked as gone.
        timer.draw(new Canvas(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        // Half a second more passes before the close button appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog also finishes the host activity.
        assertTrue(host.isFinishing());
        assertEquals(1, closed.get());
    }

    @Test
    public void anInterstitialScreenTellsItsProviderOnceAndATapOnItCloses() {
        AtomicInteger ready = new AtomicInteger();
        // provider is a static field, set before the screen is built.
        InterstitialActivity.provider = act -> ready.incrementAndGet();
        InterstitialActivity first = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        assertEquals(1, ready.get());
        // The tap goes to the activity's content root view.
        first.findViewById(android.R.id.content).performClick();
        assertTrue(first.isFinishing());
        // A second screen, built while the provider is still set, leaves the count at one.
        Robolectric.buildActivity(InterstitialActivity.class).setup();
        assertEquals(1, ready.get());
    }
}
