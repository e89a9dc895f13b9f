/*
 * Each test drives one login entry point (LoginUtilDefault, LoginUtil or LoginApi) against the
 * servers the base class provides. The asynchronous outcome is stored in an AtomicReference and
 * polled with TestSupport.waitFor or await until it is set. setUp gives every test a fresh plain
 * Activity and runs afterPermission first. The two EventBus listener classes record the ban and
 * limit events; each is registered before the login call and unregistered in a finally block.
 * Tests that replace the platform setup through PlatformUtil.init call afterPermission again in
 * finally.
 */
package com.talvavia.snake.module.login;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.channel.base.platform.PlatformsConfigBase;
import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.channel.base.platform.responseBase.Response;
import com.talvavia.channel.qq.QQPlatform;
import com.talvavia.snake.TestSupport;

import android.app.Activity;

import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.user.LoginBanEvent;
import com.talvavia.snake.model.eventbus.user.LoginLimitEvent;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.stubserver.ApiStubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The login ways other than the visitor's, against the stand-in API server, and the ban answer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginUtilDefaultTest extends TestSupport.WithServersFreshStart {

    /**
     * Host Activity passed to every login call; setUp builds a new one before each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.afterPermission();
    }

    @Test
    public void debugSuperLoginIsRefusedWithoutTheStaffPassword() {
        // Both uids are captured: the visitor's is the target of the super login, and the QQ
        // account is the current one afterwards, so the last assertion can tell whether the
        // refused login replaced it.
        TestSupport.loginVisitor();
        String visitorUid = LoginHelper.getUid();
        TestSupport.loginQQ("qq-super-login");
        String qqUid = LoginHelper.getUid();

        // SuperLoginView passes (uid, password)
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The success consumer does nothing, and the wait below ends only once the error consumer
        // has stored a throwable.
        LoginUtilDefault.superLogin(activity, visitorUid, "password").subscribe(u -> { }, error::set);
        TestSupport.waitFor(() -> error.get() != null);

        assertEquals("密码错误", error.get().getMessage());
        assertEquals("the account stays", qqUid, LoginHelper.getUid());
    }

    @Test
    public void bannedAccountFailsAndPostsTheServersMessage() throws Exception {
        // Registered before the login so that the ban event posted while the reply is handled
        // reaches the listener.
        BanListener subscriber = new BanListener();
        EventBus.getDefault().register(subscriber);
        AtomicReference<Object> result = new AtomicReference<>();
        // The qq_login reply carries ban_state 1. It is scoped to the try-with-resources block and
        // closed when the block exits.
        try (AutoCloseable ignored = TestSupport.answering(servers, "login_api/qq_login",
                "{\"ban_state\":1,\"uid\":\"4242\",\"msg\":\"账号已封禁\"}")) {
            LoginApi.qqLoginWithToken("token", "qq-banned", callback(result));
            TestSupport.waitFor(() -> result.get() != null);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }

        assertTrue("a ban is a failed login: " + result.get(), result.get() instanceof String);
        assertEquals("账号已封禁", subscriber.msg.get());
        assertTrue(LoginHelper.isBanState());
        // The uid from the ban reply becomes the current uid even though the login is reported as
        // failed.
        assertEquals("4242", LoginHelper.getUid());
    }

    @Test
    public void aRestrictedAccountGetsTheLoginLimitNotice() throws Exception {
        LimitListener subscriber = new LimitListener();
        EventBus.getDefault().register(subscriber);
        AtomicReference<Object> result = new AtomicReference<>();
        // The port is read before stopping so the replacement server can listen on the same port
        // the app already calls.
        int port = servers.api.getPort();
        servers.api.stop();
        // Answers phone_login with code 405 and its message. Every other path falls through to the
        // default answer over the same accounts.
        ApiStubServer restricting = new ApiStubServer(servers.accounts) {
            @Override
            public String answer(String p, Map<String, String> params) {
                return p.endsWith("login_api/phone_login")
                        ? "{\"code\":405,\"message\":\"账号受限\",\"time\":0}" : super.answer(p, params);
            }
        };
        restricting.start(port);
        try {
            LoginUtilDefault.loginWithPhone(activity, "13900000000", "1234", callback(result));
            TestSupport.waitFor(() -> result.get() != null);
        } finally {
            // In finally, so the original API server is back on its port and the listener is
            // removed even if the wait fails.
            restricting.stop();
            servers.api.start(port);
            EventBus.getDefault().unregister(subscriber);
        }

        // onFail receives the message field of the 405 reply unchanged.
        assertEquals("账号受限", result.get());
        assertTrue(subscriber.posted);
    }

    @Test
    public void aThirdLoginWhoseSdkFailsEndsInAFailure() {
        PlatformUtil.init(activity, null); // the channel SDK is missing, so each attempt throws
        AtomicReference<String> result = new AtomicReference<>();
        try {
            // With no platforms configured, the third-party login has to end through onLoginFail.
            // The wait is bounded at 20000 ms.
            LoginUtil.doThirdLogin(activity, loginCallback(result));
            TestSupport.await("the login's end", 20000, () -> result.get() != null);
        } finally {
            TestSupport.afterPermission();
        }
        assertTrue(result.get(), result.get().startsWith("fail"));
    }

    @Test
    public void aQQLoginWhoseSdkFailsWithoutAThrowableEndsInAFailure() {
        // A QQ platform whose login module reports failure with a Response message and a null
        // throwable, which is the case the test name refers to.
        QQPlatform qq = new QQPlatform(activity, new PlatformConfig());
        qq.register(LoginModuleBase.class, new LoginModuleBase<QQPlatform, PlatformConfig>(activity, qq, qq.getConfig()) {
            @Override
            public void login(Activity host, CallbackBase callback) {
                callback.onFailed(getPlatform(), this, new Response("授权失败"), null);
            }
        });
        // Registered under the key "QQ" so that doQQAuth resolves this platform instead of the
        // default one.
        PlatformsConfigBase config = new PlatformsConfigBase();
        config.platforms.put("QQ", qq);
        PlatformUtil.init(activity, config);
        AtomicReference<String> result = new AtomicReference<>();
        try {
            LoginUtilDefault.doQQAuth(activity, loginCallback(result));
            TestSupport.await("the login's end", 20000, () -> result.get() != null);
        } finally {
            TestSupport.afterPermission();
        }
        // loginCallback prefixes "fail ", so the expected value is that prefix followed by the
        // Response's message.
        assertEquals("fail 授权失败", result.get());
    }

    @Test
    public void aWeChatLoginEndsThoughAnotherScreenClosedMeanwhile() throws Exception {
        // the player agreed on the permission page; the start then sets up WeChat's answers (AfterPermissionThreadTask)
        PolicyUtils.passPolicy();
        ShareUtil.check2Init();
        AtomicReference<String> result = new AtomicReference<>();
        LoginUtilDefault.doWXAuth(activity, loginCallback(result));
        // A second activity is created and fully destroyed while the WeChat login started from the
        // first is still pending, and clearLoginActivityRef is called with it. The test expects
        // the pending login still ends in success.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        other.pause().stop().destroy();
        LoginUtilDefault.clearLoginActivityRef(other.get());
        // WeChat's answers are delivered only after the other activity's reference is cleared;
        // this order is the case under test.
        TestSupport.weChatAnswers();
        TestSupport.await("the login's end", 20000, () -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /**
     * posted is volatile so a write made on the thread that delivers the event is visible to the
     * test thread's read.
     */
    public static class LimitListener {
        volatile boolean posted;

        @Subscribe
        public void onLimit(LoginLimitEvent event) {
            posted = true;
        }
    }

    public static class BanListener {
        /**
         * AtomicReference for the same reason: the message is set on the posting thread and read
         * by the test.
         */
        final AtomicReference<String> msg = new AtomicReference<>();

        @Subscribe
        public void onBan(LoginBanEvent event) {
            msg.set(event.msg);
        }
    }

    /** result gets "ok" on success, "fail " and the message on failure. */
    private static LoginCallback loginCallback(AtomicReference<String> result) {
        return new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                result.set("ok");
            }

            @Override
            public void onLoginFail(String msg) {
                result.set("fail " + msg);
            }
        };
    }

    /** result gets the user on success, the message on failure. */
    private static UserLoginCallback callback(AtomicReference<Object> result) {
        return new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // A null user is mapped to a string so the reference still becomes non-null and
                // any wait on it ends.
                result.set(userInfo == null ? "null user" : userInfo);
            }

            @Override
            public void onFail(String errorMsg) {
                // String.valueOf turns a null message into "null", so a failure without a message
                // still ends the wait.
                result.set(String.valueOf(errorMsg));
            }
        };
    }
}
