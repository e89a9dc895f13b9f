/*
 * Checks that UserApi.refreshSelfInfo pulls the logged-in user's profile back from the server and
 * stores it in LoginHelper. The helper call() turns a callback-style request into a blocking
 * result: a UserInfo on success or the error text on failure. The test logs in as a visitor and
 * changes the nickname directly on the stub API with that session's uid and sid. It then refreshes
 * and reads the name back from LoginHelper. WithServersFreshStart gives each test a fresh start.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Account requests of the login and user APIs, and what the app keeps of their answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest extends TestSupport.WithServersFreshStart {
    @Before
    public void setUp() {
        TestSupport.afterPermission();
    }

    /**
     * Returns whichever of the two callbacks fired, so callers tell success from failure with
     * instanceof. A null errorMsg would leave the result unset, and the wait would run to its
     * 20000 ms limit.
     */
    private static Object call(Consumer<UserLoginCallback> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                result.set(userInfo);
            }

            @Override
            public void onFail(String errorMsg) {
                result.set(errorMsg);
            }
        });
        TestSupport.await("the answer", 20000, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void refreshingSelfInfoBringsBackAChangeMadeElsewhere() {
        TestSupport.loginVisitor();
        // the player renames on another device
        Map<String, String> rq = new HashMap<>();
        // The update is sent with the app's own uid and sid, so it changes the record of the
        // logged-in account and not some other user.
        rq.put("uid", LoginHelper.getUid());
        rq.put("sid", LoginHelper.getSid());
        rq.put("nickname", "renamed");
        // Sending this straight to the stub API bypasses the app, so the app keeps the old
        // nickname until it refreshes.
        servers.api.answer("user_api/update_user_info", rq);

        // A UserInfo, not a String, means onLoginSuccess fired rather than onFail.
        assertTrue(call(UserApi::refreshSelfInfo) instanceof UserInfo);
        // Reading the name from LoginHelper proves the refresh stored its answer, not just that it
        // returned one.
        assertEquals("renamed", LoginHelper.getNickname());
    }
}
