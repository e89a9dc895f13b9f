/*
 * Drives the v1 seven-day sign-in against the test servers, first through the view SignInABManager
 * builds and then through SignInManager directly. Each test grants permission and logs in first,
 * because the view and the sign-in calls fetch the logged-in account's table. The first test waits
 * for the table to fill the time text, clicks day 1, then polls the server account's checkInDays
 * and the app's coin count. It polls because the sign-in, the balance refresh and the view update
 * all finish asynchronously. The second test signs twice in a row and expects the second attempt
 * refused with code 501.
 */
package com.talvavia.snake.module.activitycenter.signin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.module.activitycenter.signinv2.SignInABManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.signin.SignInHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The seven-day sign-in with the server's new_checkin off (v1): today's day is signed through the daily check-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SevenSignInViewTest extends TestSupport.WithServersFreshStart {
    @Test
    public void todaysDayIsSignedAndNoOtherOpens() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // the server's seven-day table (100 snake coins a day); nothing signed yet
        View view = SignInABManager.createSevenSignInView(host, 34);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(view);
        // time_tv stays empty until the server's table arrives, so non-empty text shows the view
        // has bound the days.
        TestSupport.await("the table", 30000, () -> ((TextView) view.findViewById(R.id.time_tv)).getText().length() > 0);
        assertTrue(view instanceof SevenSignInView);
        assertEquals("活动时间：本周", ((TextView) view.findViewById(R.id.time_tv)).getText().toString());
        View day1 = view.findViewById(R.id.day1_item_view);
        // Before signing, day 1 is clickable and has no owned mark, while day 2 is disabled.
        assertTrue(day1.isEnabled());
        assertEquals(View.GONE, day1.findViewById(R.id.item_own_img).getVisibility());
        assertFalse(view.findViewById(R.id.day2_item_view).isEnabled());

        // Read before the click so the wait below can expect exactly 100 more.
        int coins = LoginHelper.getColorfulBeanNum();
        day1.performClick();
        TestSupport.await("today signed", 30000, () -> servers.accounts.get(LoginHelper.getUid()).checkInDays == 1);
        TestSupport.await("the app's snake coins", 20000, () -> LoginHelper.getColorfulBeanNum() == coins + 100);
        TestSupport.await("day 1 owned", 30000, () -> day1.findViewById(R.id.item_own_img).getVisibility() == View.VISIBLE);
        assertFalse(day1.isEnabled());
        assertFalse(view.findViewById(R.id.day2_item_view).isEnabled());
    }

    /** A second sign-in on a signed day is refused as already signed (501): the table still counts one day. */
    @Test
    public void aSecondSignInOnASignedDayAddsNoDay() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginQQ("sign-twice"); // an account of its own, not signed yet
        // Neither the UTC day nor the default-zone day may roll over within the next minute;
        // otherwise the second sign-in could fall on a new day and succeed.
        TestSupport.keepOutOfDaysEnd(TimeZone.getTimeZone("UTC"), 60000);
        TestSupport.keepOutOfDaysEnd(TimeZone.getDefault(), 60000);
        // Drops the manager's cached state so getSignInState fetches this new account's table.
        SignInManager.clear();
        AtomicReference<SignInStateInfo> table = new AtomicReference<>();
        SignInManager.getInstance().getSignInState(new SignInManager.GetSignInStateCallback() {
            @Override
            public void onSuccess(SignInStateInfo info) {
                table.set(info);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        TestSupport.await("the table", 30000, () -> table.get() != null);
        assertEquals("day 1", signIn());
        assertEquals("501", signIn());
        // Reads the table object obtained before signing; it must count exactly one day after one
        // success and one refusal.
        assertEquals(1, table.get().days);
    }

    /**
     * Blocks until the callback fires. Success becomes "day N" from the server's day count, and
     * failure becomes its numeric code as a string, so either outcome compares with one
     * assertEquals.
     */
    private static String signIn() {
        AtomicReference<String> result = new AtomicReference<>();
        SignInManager.getInstance().signIn(new SignInHandler.Callback() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardList, int days) {
                result.set("day " + days);
            }

            @Override
            public void onFailure(String msg, int code) {
                result.set(String.valueOf(code));
            }
        });
        TestSupport.await("check_in", 20000, () -> result.get() != null);
        return result.get();
    }
}
