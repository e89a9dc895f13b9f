/*
 * Checks the general reward view without servers or the app's start: the adapter's row count for a
 * given number of rewards, and the empty case. The application is plain android.app.Application
 * for that reason.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.app.Activity;

import com.talvavia.snake.model.entity.system.RewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The rows of rewards and the empty case need no server and no app start (its process-wide task graph).
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GeneralRewardViewTest {

    /**
     * Builds a type 1 reward with the given amount, enough for the adapter to accept it.
     */
    private static RewardInfo coins(int num) {
        RewardInfo info = new RewardInfo();
        info.type = 1;
        info.num = num;
        info.name = "coin";
        return info;
    }

    @Test
    public void rewardsAreShownInRowsOfFive() {
        // Each pair is a reward count and its expected row count, which is the count divided by
        // five and rounded up. For example, 6 rewards give 2 rows and 11 give 3.
        int[][] rowsFor = {{1, 1}, {5, 1}, {6, 2}, {10, 2}, {11, 3}};
        for (int[] c : rowsFor) {
            List<GeneralRewardRecyclerViewAdapter.DataItem> items = new ArrayList<>();
            for (int i = 1; i <= c[0]; i++) {
                items.add(new GeneralRewardRecyclerViewAdapter.DataItem(coins(i)));
            }
            // getItemCount returns rows, not rewards.
            assertEquals(c[0] + " rewards", c[1], new GeneralRewardRecyclerViewAdapter(items, true).getItemCount());
        }
    }

    @Test
    public void noRewardsShowNothingAndCloseAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean closed = new AtomicBoolean();
        // With an empty list, show returns null and runs the close callback at once. The check
        // comes right after the call, with no looper settling.
        assertNull(GeneralRewardView.show(activity, Collections.emptyList(), null, null, 0, true, false, () -> closed.set(true)));
        assertTrue(closed.get());
    }
}
