package com.talvavia.snake.online.robcoin;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The rob-coin guidance bubbles (ORobcoinGuidanceView): one bubble at a time, each for 3 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ORobcoinGuidanceViewTest {

    @Test
    public void aStepAfterTheFirstBubbleEndedShowsAlone() {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ORobcoinGuidanceView guidance = new ORobcoinGuidanceView(activity, null);

        guidance.add(1);
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS); // the first bubble's 3 s are over
        guidance.add(2);
        // the centre anchor and the new bubble only
        assertEquals(2, guidance.getChildCount());
        assertEquals(ORobcoinUtil.GUIDANCE.get(2).text, ((TextView) guidance.getChildAt(1)).getText().toString());
    }
}
