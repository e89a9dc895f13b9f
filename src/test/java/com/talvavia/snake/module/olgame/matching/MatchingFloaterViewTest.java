/*
 * The overlay's matching clock is checked under a default time zone with a half-hour offset. The
 * overlay is placed in a plain Activity, and the test waits for the first tick before reading the
 * whole text. restoreZone puts back the zone captured when the test instance was made.
 */
package com.talvavia.snake.module.olgame.matching;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The matching overlay's clock of the time spent matching. */
@RunWith(RobolectricTestRunner.class)
// the overlay only; the app's start is not part of this
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MatchingFloaterViewTest {
    /**
     * Captured at construction, before the test changes the default, so restoreZone can put back
     * the zone other tests expect.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theClockStartsAtZeroMinutesInAHalfHourZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MatchingFloaterView floater = new MatchingFloaterView(screen);
        screen.setContentView(floater);
        TextView clock = floater.findViewById(R.id.matching_down_time_tv);
        // The wait matches the seconds only. The assertion after it is what checks that the
        // minutes read 00 under the +5:30 zone.
        TestSupport.await("the first tick", 20000, () -> clock.getText().toString().endsWith(":01"));
        assertEquals("00:01", clock.getText().toString());
    }
}
