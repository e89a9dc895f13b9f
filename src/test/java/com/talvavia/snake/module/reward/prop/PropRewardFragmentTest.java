/*
 * Drives the prop reward fragment under Robolectric with a paused looper. Two starry rewards
 * passed to one show call appear one fragment at a time, and each is closed by a tap. The done
 * callback fires once per show call, after the last queued reward has closed. A reward whose skip
 * box was ticked before it closed is later passed over: a new show call with only that reward
 * opens no fragment and goes straight to the callback.
 */
package com.talvavia.snake.module.reward.prop;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.reward.StarryRewardEntity;
import com.talvavia.snake.model.entity.system.RewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PropRewardFragmentTest extends TestSupport.WithServersFreshStart {

    /**
     * Builds a starry reward with the given id and a single reward entry of num 10. The test
     * reuses the id "b" in a later call, so it counts as the same reward there.
     */
    private static StarryRewardEntity starry(String id) {
        StarryRewardEntity entity = new StarryRewardEntity();
        entity.starryId = id;
        RewardInfo reward = new RewardInfo();
        reward.type = 1;
        reward.num = 10;
        entity.list = Collections.singletonList(reward);
        return entity;
    }

    /** Taps the reward once its animations are over (the tap closes it only then). */
    private static void tapAway(PropRewardFragment fragment) {
        TestSupport.waitFor(() -> fragment.findViewById(R.id.tv_prop_reward_next).getVisibility() == View.VISIBLE);
        fragment.performClick();
        // Runs the paused main looper so the next queued fragment is attached before the caller
        // looks it up.
        TestSupport.settle();
    }

    @Test
    public void starryRewardsShowOneAfterAnotherAndASkippedOneNoLonger() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        AtomicInteger done = new AtomicInteger();

        PropRewardFragment.show(host, Arrays.asList(starry("a"), starry("b")), done::incrementAndGet);
        TestSupport.settle();
        PropRewardFragment first = TestSupport.find(decor, PropRewardFragment.class);
        tapAway(first);
        PropRewardFragment second = TestSupport.find(decor, PropRewardFragment.class);
        // A different instance shows that the second reward got a fragment of its own rather than
        // a refill of the first.
        assertNotSame(first, second);
        // The callback has not fired after the first of two rewards, because it waits for the end
        // of the queue.
        assertEquals(0, done.get());
        // Ticking skip on "b" before tapping it away is what keeps the later show of "b" from
        // appearing.
        second.findViewById(R.id.cb_prop_reward_skip).performClick();
        tapAway(second);
        assertNull(TestSupport.find(decor, PropRewardFragment.class));
        assertEquals(1, done.get());

        // The same id "b" again. Because it was skipped, no fragment is found, yet the callback
        // still runs and brings the count to 2.
        PropRewardFragment.show(host, Collections.singletonList(starry("b")), done::incrementAndGet);
        TestSupport.settle();
        assertNull(TestSupport.find(decor, PropRewardFragment.class));
        assertEquals(2, done.get());
    }
}
