/*
 * Checks the daily sign-in through SignInApi.signIn. The helper signIn() turns each callback into
 * one string and waits up to 20 s for it. A success becomes "day <days>, <count> reward" and a
 * refusal becomes "<code> <message>". A fresh visitor signs in twice on one server day: the first
 * call must succeed and the second must be refused with code 501.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.signin.SignInHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The daily sign-in (reward_api/check_in). */
@RunWith(RobolectricTestRunner.class)
public class SignInApiTest extends TestSupport.WithServersFreshStart {
    private static String signIn() {
        AtomicReference<String> result = new AtomicReference<>();
        SignInApi.signIn(new SignInHandler.Callback() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardList, int days) {
                // For example, a first sign-in with one reward yields "day 1, 1 reward". A null
                // rewardList would throw here before the result is set, and the wait would time
                // out.
                result.set("day " + days + ", " + rewardList.size() + " reward");
            }

            @Override
            public void onFailure(String msg, int code) {
                result.set(code + " " + msg);
            }
        });
        TestSupport.await("check_in", 20000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void aPlayerSignsInOnceADay() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        // both sign-ins on one day of the stand-in (its days end at UTC midnight): not in that day's last minute
        TestSupport.keepOutOfDaysEnd(TimeZone.getTimeZone("UTC"), 60000);
        // A fresh account's first sign-in counts as day 1.
        assertEquals("day 1, 1 reward", signIn());
        // The second sign-in on the same day is refused: code 501 comes first, followed by the
        // server's message text.
        assertEquals("501 今日已签到", signIn());
    }
}
