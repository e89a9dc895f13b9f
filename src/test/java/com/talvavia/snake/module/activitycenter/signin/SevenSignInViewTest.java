package com.talvavia.snake.module.activitycenter.signin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.activitycenter.signinv2.SignInABManager;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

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
        TestSupport.await("the table", 30000, () -> ((TextView) view.findViewById(R.id.time_tv)).getText().length() > 0);
        assertTrue(view instanceof SevenSignInView);
        assertEquals("活动时间：本周", ((TextView) view.findViewById(R.id.time_tv)).getText().toString());
        View day1 = view.findViewById(R.id.day1_item_view);
        assertTrue(day1.isEnabled());
        assertEquals(View.GONE, day1.findViewById(R.id.item_own_img).getVisibility());
        assertFalse(view.findViewById(R.id.day2_item_view).isEnabled());

        int coins = LoginHelper.getColorfulBeanNum();
        day1.performClick();
        TestSupport.await("today signed", 30000, () -> servers.accounts.get(LoginHelper.getUid()).checkInDays == 1);
        TestSupport.await("the app's snake coins", 20000, () -> LoginHelper.getColorfulBeanNum() == coins + 100);
        TestSupport.await("day 1 owned", 30000, () -> day1.findViewById(R.id.item_own_img).getVisibility() == View.VISIBLE);
        assertFalse(day1.isEnabled());
        assertFalse(view.findViewById(R.id.day2_item_view).isEnabled());
    }
}
