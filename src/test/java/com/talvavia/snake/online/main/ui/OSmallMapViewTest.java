package com.talvavia.snake.online.main.ui;

import android.app.Activity;
import android.widget.TextView;

import com.talvavia.snake.lib.util.UtilConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** The small map (OSmallMapView): a big AI's coming shows one countdown label on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OSmallMapViewTest {

    @Test
    public void aSecondBigAiDuringTheCountdownLeavesOneLabel() {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OSmallMapView map = new OSmallMapView(activity);
        activity.setContentView(map);

        map.showBigAiComingAnim(0.2f, 0.3f);
        map.showBigAiComingAnim(0.7f, 0.6f); // the next big AI comes before the first countdown ends
        int labels = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof TextView) labels++;
        }
        activity.setContentView(new TextView(activity)); // off the window, its countdown timer stops
        assertEquals(1, labels);
    }
}
