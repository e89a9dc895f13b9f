package com.talvavia.snake.module.homev2;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertNotEquals;

/** A return to the home refreshes the player's info from the server (L7), once a day after the last login or refresh. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeUserInfoRefreshTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aReturnToTheHomeBringsBackAChangeMadeElsewhereOnlyADayAfterTheLogin() throws Exception {
        HomeActivity home = HomeMainControllerTest.startHome("{}");
        // the player renames on another device
        Map<String, String> rq = new HashMap<>();
        rq.put("uid", LoginHelper.getUid());
        rq.put("sid", LoginHelper.getSid());
        rq.put("nickname", "renamed elsewhere");
        servers.api.answer("user_api/update_user_info", rq);

        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(home);
        app.callActivityOnResume(home);
        TestSupport.settle();
        assertNotEquals("the login's info is less than a day old", "renamed elsewhere", LoginHelper.getNickname());

        // a day has passed since the login stored its time
        UserPrefUtil prefs = UserPrefUtil.getInstance();
        prefs.setLong("last_update_user_info_time", prefs.getLong("last_update_user_info_time", 0) - 86400 * 1000L);
        app.callActivityOnPause(home);
        app.callActivityOnResume(home);
        TestSupport.await("the refreshed name", 30000, () -> "renamed elsewhere".equals(LoginHelper.getNickname()));
    }
}
