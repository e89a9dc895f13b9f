package com.talvavia.snake.net.http.api;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.define.pref.UserInfoDef;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account requests of the login and user APIs, and what the app keeps of their answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest extends TestSupport.WithServersFreshStart {
    @Before
    public void setUp() {
        TestSupport.afterPermission();
    }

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
    public void aPhoneLoginIsABoundAccountOfThePhoneType() {
        TestSupport.loginVisitor();
        assertTrue(LoginHelper.notBindAccount());
        Object user = call(cb -> LoginApi.loginWithPhone("13700000000", "1234", cb));
        assertTrue("logged in: " + user, user instanceof UserInfo);
        assertEquals(16, LoginHelper.getLoginType()); // "phone" in LoginUtilDefault.getLoginTypeForStatics
        assertFalse("a phone account may pay and keep its progress", LoginHelper.notBindAccount());
        assertTrue(LoginHelper.getLoginType() != UserInfoDef.LOGIN_TYPE_VISITOR);
    }

    @Test
    public void refreshingSelfInfoBringsBackAChangeMadeElsewhere() {
        TestSupport.loginVisitor();
        // the player renames on another device
        Map<String, String> rq = new HashMap<>();
        rq.put("uid", LoginHelper.getUid());
        rq.put("sid", LoginHelper.getSid());
        rq.put("nickname", "renamed");
        servers.api.answer("user_api/update_user_info", rq);

        assertTrue(call(UserApi::refreshSelfInfo) instanceof UserInfo);
        assertEquals("renamed", LoginHelper.getNickname());
    }
}
