/*
 * Covers the v2 seven-day sign-in with new_checkin turned on in the configuration. Today is
 * signed, then a missed earlier day opens, and signing it through a confirmation dialog costs
 * diamonds. Before the view is built, the account gets 30 diamonds and its week start moves back
 * two days. The view therefore sees today as day 3, with the earlier days unsigned. lastTips
 * locates the dialog by walking the window's view tree.
 */
package com.talvavia.snake.module.activitycenter.signinv2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The seven-day sign-in with the server's new_checkin on (v2): today's day, then a missed day re-signed for diamonds. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInABManagerTest extends TestSupport.WithServersFreshStart {
    /**
     * Depth-first over the tree. A later match overwrites an earlier one, so it returns the last
     * SignInTipsDialog in child order, or null if none is attached.
     */
    private static SignInTipsDialog lastTips(View v) {
        SignInTipsDialog found = v instanceof SignInTipsDialog ? (SignInTipsDialog) v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SignInTipsDialog d = lastTips(((ViewGroup) v).getChildAt(i));
                if (d != null) found = d;
            }
        }
        return found;
    }

    @Test
    public void todayIsSignedThenAMissedDayIsReSignedForDiamonds() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.configWith(servers, "new_checkin", "true");
        StubAccounts.Account account = servers.accounts.get(LoginHelper.getUid());
        account.diamond = 30;
        // the server's week for this account began two days ago: today is its day 3, nothing signed yet; a late re-sign costs 10 diamonds
        account.checkInWeekStart -= 2;
        Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View view = SignInABManager.createSevenSignInView(host, 34);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(view);
        TestSupport.await("the week", 30000, () -> ((TextView) view.findViewById(R.id.tv_time)).getText().length() > 0);
        assertTrue(view instanceof SevenSignInView);
        // Day 2 is a missed day but stays closed until today's sign-in is done.
        assertFalse(view.findViewById(R.id.day2_item_view).isEnabled());

        // the server re-signs a missed day only on the (UTC) day of today's sign-in: both fall in one day
        TestSupport.keepOutOfDaysEnd(TimeZone.getTimeZone("UTC"), 120000);
        view.findViewById(R.id.day1_item_view).performClick();
        TestSupport.await("today signed", 30000, () -> account.checkInDays == 1);
        TestSupport.await("day 2 open for a re-sign", 30000, () -> view.findViewById(R.id.day2_item_view).isEnabled());

        view.findViewById(R.id.day2_item_view).performClick();
        // Lets the dialog opened by the click attach before the tree is searched for it.
        TestSupport.settle();
        SignInTipsDialog confirm = lastTips(host.getWindow().getDecorView());
        assertTrue(((TextView) confirm.findViewById(R.id.tv_content_tips)).getText().toString().startsWith("补签需要消耗10"));
        confirm.findViewById(R.id.tv_confirm_btn).performClick();
        TestSupport.await("day 2 re-signed", 30000, () -> account.checkInDays == 2);
        // 30 minus the 10 the dialog announced leaves 20 on the server account.
        assertEquals(20, account.diamond);
        // After the re-sign, day 3 becomes the open day and day 2 closes.
        TestSupport.await("day 3 next", 30000, () -> view.findViewById(R.id.day3_item_view).isEnabled());
        assertFalse(view.findViewById(R.id.day2_item_view).isEnabled());
    }
}
