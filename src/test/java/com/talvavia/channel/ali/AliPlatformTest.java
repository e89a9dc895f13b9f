/*
 * Exercises AliPlatform through a CallbackBase that turns each result into one entry of a shared
 * list: "completed" for a null response, the Response itself otherwise, or "failed:" plus the
 * failure message. Each test runs init first. Init idles the main looper because the platform's
 * completion arrives through it. The test then drives the login module and idles again before it
 * reads the list.
 */
package com.talvavia.channel.ali;

import android.app.Activity;
import android.os.Looper;

import com.talvavia.channel.base.platform.callbackBase.CallbackBase;
import com.talvavia.channel.base.platform.moduleBase.base.ModuleBase;
import com.talvavia.channel.base.platform.moduleBase.module.LoginModuleBase;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;
import com.talvavia.channel.base.platform.responseBase.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UC game-channel sign-in as AliConfig builds it and the login screen drives it: platform init,
 * then the login module, with results coming back as SDK events (UC SDK stand-in).
 */
@RunWith(RobolectricTestRunner.class)
// The channel classes only; the app's own start is not part of this.
@Config(application = android.app.Application.class)
public class AliPlatformTest {

    /**
     * Entries are kept in arrival order, and tests remove or read them by index, so an entry left
     * over from one step would shift later asserts.
     */
    private final List<Object> results = new ArrayList<>();
    private final CallbackBase callback = new CallbackBase() {
        @Override
        public void onCompleted(PlatformBase platformBase, ModuleBase moduleBase, Response response) {
            // Init completes with a null response, recorded as "completed". Login passes its
            // Response through so the test can read its data.
            results.add(response == null ? "completed" : response);
        }

        @Override
        public void onFailed(PlatformBase platformBase, ModuleBase moduleBase, Response response, Throwable e) {
            // The prefix lets a single string compare match both the failure kind and its exact
            // message; this line reads the response's message without a null check.
            results.add("failed:" + response.getFailedMsg());
        }
    };
    private Activity activity;
    private AliPlatform platform;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The platform gets the application context, while init and login are given the activity
        // that setup() produced.
        platform = new AliPlatform(RuntimeEnvironment.getApplication(), new PlatformConfig("1001", "2002"));
    }

    /**
     * Init's callback is delivered through the main looper, so the looper is idled before the
     * single "completed" entry is taken off the list.
     */
    private void init() {
        platform.init(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("completed", results.remove(0));
    }

    @Test
    public void loginAfterInitReachesTheLoginCallbackWithTheSessionId() {
        assertEquals("AliGame", platform.getName());
        LoginModuleBase login = platform.useLogin();
        assertTrue(login instanceof AliLoginModule);
        init();
        // The login module's own init gets a null callback, so only the login call below adds to
        // results.
        login.init(activity, null);
        login.login(activity, callback);
        // Idling delivers the login result. Exactly one entry must arrive: a successful Response
        // whose uc_sid matches the sid the platform keeps.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        Response response = (Response) results.get(0);
        assertTrue(response.isSuccess());
        String sid = response.getData("uc_sid");
        assertFalse(sid == null || sid.isEmpty());
        assertEquals(sid, platform.getAliSid());
    }

    @Test
    public void loginWithoutAnActivityFailsAndADestroyedModuleHearsNothing() {
        init();
        LoginModuleBase login = platform.useLogin();
        // With a null activity, login fails at once with the init-failure message, without a
        // looper idle.
        login.login(null, callback);
        assertEquals("failed:sdk初始化失败", results.remove(0));

        // After destroy, a login followed by idling the looper adds nothing to results.
        login.destroy(activity, null);
        login.login(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
