/*
 * Exercises two challenge-mode widgets under Robolectric with a plain Application: the alive clock
 * text of the info panel, and the end callback of a progress mask.
 */
package com.talvavia.snake.agame.game.widget;

import android.app.Activity;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.UtilConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The challenge match's info panel (AGameInfoView): the alive clock shown from each whole minute on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AGameInfoViewTest {

    @Test
    public void theAliveClockShowsMinutesAndSecondsAsTwoDigitsEach() {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        AGameInfoView view = new AGameInfoView(RuntimeEnvironment.getApplication(), null);
        TextView clock = view.findViewById(R.id.agame_info_time_alive_main);

        // The text is read after the second call of each pair. 75000 ms is 75 s, shown as 01:15.
        view.updateAliveTime(60000); // the minute's mark shows the clock
        view.updateAliveTime(75000);
        assertEquals("01:15", clock.getText().toString());

        // 612000 ms is 612 s, or 10 minutes and 12 s, so a two-digit minute is checked too.
        view.updateAliveTime(600000);
        view.updateAliveTime(612000);
        assertEquals("10:12", clock.getText().toString());
    }

    @Test
    public void theMaskDrivenToAFullTurnTellsItsListenerTheEnd() {
        // A set-up activity gives the mask a real window to be attached to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AProgressMaskView mask = new AProgressMaskView(host, null);
        host.setContentView(mask); // its end is posted to the shown view
        AtomicBoolean ended = new AtomicBoolean();
        mask.registerOnProgressListener(() -> ended.set(true));
        // The degree is driven up in two steps to a full 360.
        mask.updateDegree(180);
        mask.updateDegree(360);
        // The listener is called only once the posted end runs, so the paused main looper is idled
        // before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(ended.get());
    }
}
