/*
 * fetchState and claim wrap the manager's asynchronous state and reward calls. Each one waits
 * until its callback has filled an AtomicReference, and a failure is turned into "fail " plus the
 * message. The single test fetches the state, claims day 1 twice, then fetches again. Its checks
 * pass only if the manager's derived flags follow the claim: the first day is claimable before,
 * and is neither claimable nor pending after.
 */
package com.talvavia.snake.module.newbie;

import androidx.annotation.NonNull;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The newbie check-in (reward_api/get_newbie_checkin_state, get_newbie_checkin_reward). */
@RunWith(RobolectricTestRunner.class)
public class NewbieCheckinManagerTest extends TestSupport.WithServersFreshStart {
    /**
     * On success it also checks that the manager has cached the delivered state. A failure stores
     * a String, so it fails that equality check before the cast is reached.
     */
    private static NewbieCheckinConfig.AllRewardState fetchState() {
        AtomicReference<Object> result = new AtomicReference<>();
        NewbieCheckinManager.getInstance().getNewbieCheckinState(new NewbieCheckinGetStateHandler.Callback() {
            @Override
            public void onSuccessful(@NonNull NewbieCheckinConfig.AllRewardState allRewardState) {
                result.set(allRewardState);
            }

            @Override
            public void onFailure(@NonNull String errMsg) {
                result.set("fail " + errMsg);
            }
        });
        TestSupport.waitFor(() -> result.get() != null);
        assertEquals(NewbieCheckinManager.getInstance().getRewardState(), result.get());
        return (NewbieCheckinConfig.AllRewardState) result.get();
    }

    private static String claim(int day) {
        AtomicReference<String> result = new AtomicReference<>();
        NewbieCheckinManager.getInstance().getNewbieCheckinReward(day, new NewbieCheckinGetRewardHandler.Callback() {
            @Override
            public void onSuccessful(@NonNull List<RewardInfo> rewardList) {
                // Only the size of the reward list is kept, so a single reward reads "1 reward".
                result.set(rewardList.size() + " reward");
            }

            @Override
            public void onFailure(@NonNull String errMsg) {
                result.set("fail " + errMsg);
            }
        });
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void aNewbieTakesTheFirstDaysRewardOnce() throws InterruptedException {
        // the stand-in opens the next day's reward at UTC midnight: the test keeps out of a day's last two minutes
        TestSupport.keepOutOfDaysEnd(TimeZone.getTimeZone("UTC"), 120000);
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        NewbieCheckinManager manager = NewbieCheckinManager.getInstance();
        NewbieCheckinConfig.AllRewardState state = fetchState();
        assertTrue(manager.isFirstDayRewardCanGet());
        assertEquals(1, manager.getFocusRewardDay(state));

        assertEquals("1 reward", claim(1));
        // A second claim of the same day is refused with the server's message, so it yields the
        // "fail " form.
        assertEquals("fail 奖励不可领取", claim(1));

        // The state is fetched again so the manager's flags are computed from the post-claim
        // state, where days has become 1.
        state = fetchState();
        assertEquals(1, state.days);
        assertFalse(manager.isFirstDayRewardCanGet());
        assertFalse(manager.hasRewardCanGet(state));
        assertTrue(manager.hasRewardAlreadyGet(state));
    }
}
