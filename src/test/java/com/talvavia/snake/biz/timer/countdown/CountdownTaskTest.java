/*
 * Runs CountdownTask on the paused main looper and moves its clock by hand. The recorder listener
 * writes each callback into events as "start", the remaining seconds or "over". The tests compare
 * the whole sequence for a full count, for a restart mid-count, for destroy, and for a zero
 * duration.
 */
package com.talvavia.snake.biz.timer.countdown;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The countdown needs only the main looper, not the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CountdownTaskTest {

    /**
     * Each test gets a fresh instance, so events starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    private final OnTimeChangeListener recorder = new OnTimeChangeListener() {
        @Override
        public void onTimeStart() {
            events.add("start");
        }

        @Override
        public void onTimeChanged(long second) {
            // The remaining seconds as text; for example 3 is recorded as "3".
            events.add(String.valueOf(second));
        }

        @Override
        public void onTimeOver() {
            events.add("over");
        }
    };

    private static void pass(long seconds) {
        // idleFor moves the paused looper's clock and runs every task due on the way, so one call
        // covers a whole count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void itTicksEverySecondDownToTheEnd() {
        CountdownTask task = new CountdownTask();
        task.startTimer(3, recorder);
        // The start callback and the first tick come from idling with no time passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isCountDowning());

        pass(10);

        // A count of 3 gives the ticks 3, 2 and 1 and then "over"; no tick 0 is sent.
        assertEquals("[start, 3, 2, 1, over]", events.toString());
        assertFalse(task.isCountDowning());
    }

    @Test
    public void restartingReplacesTheRunningCountAndDestroyStopsIt() {
        CountdownTask task = new CountdownTask();
        task.startTimer(5, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // The second start replaces the count of 5, which sends nothing further, not even "over".
        task.startTimer(2, recorder);
        pass(10);
        assertEquals("[start, 5, start, 2, 1, over]", events.toString());

        events.clear();
        task.startTimer(5, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroyed after its first tick: nothing follows, no "over" either.
        task.destroy();
        pass(10);
        assertEquals("[start, 5]", events.toString());
        assertFalse(task.isCountDowning());
    }

    @Test
    public void aZeroDurationIsIgnored() {
        // A zero duration gives no callbacks at all, not even "start".
        new CountdownTask().startTimer(0, recorder);
        pass(2);
        assertTrue(events.isEmpty());
    }
}
