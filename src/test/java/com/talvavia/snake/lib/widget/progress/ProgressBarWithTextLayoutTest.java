/*
 * Checks that a second progress animation on ProgressBarWithTextLayout, started before the first
 * has ended, wins: its end text and its completion callback both land. The looper is paused, so
 * nothing animates until TestSupport.settle; both calls are therefore made before either run can
 * finish.
 */
package com.talvavia.snake.lib.widget.progress;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;

import android.animation.Animator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bar with its "done/max" text that the reward and show screens animate. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgressBarWithTextLayoutTest extends TestSupport.FreshStart {

    @Test
    public void aSecondRunStartedDuringTheFirstEndsWithItsOwnTextAndCallback() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        ProgressBarWithTextLayout bar = new ProgressBarWithTextLayout(host, null);
        AtomicBoolean secondDone = new AtomicBoolean();
        // The first run aims at 2 out of 5 and passes no callback, so only the final text can show
        // whether it outlived the second run.
        bar.startProgressWithAnimText(5, 0, 2, 0, null);
        bar.startProgressWithAnimText(5, 0, 4, 0, new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                secondDone.set(true);
            }
        });
        TestSupport.settle();
        assertTrue(secondDone.get());
        // 4/5 comes from the second call's 4 and 5; if the first run ended last, the text would
        // read 2/5.
        assertEquals("4/5", bar.getProgressbarWithTextTv().getText().toString());
    }
}
