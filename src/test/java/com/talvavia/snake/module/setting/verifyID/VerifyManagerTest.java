package com.talvavia.snake.module.setting.verifyID;

import com.talvavia.snake.TestSupport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Real-name state as the login answer sets it, and the checks that rest on it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerifyManagerTest extends TestSupport.WithServersFreshStart {

    @Before
    public void setUp() {
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
        TestSupport.afterPermission();
    }

    @Test
    public void aCertifiedMinorFromTheLoginIsLimited() throws Exception {
        loginQQWithRealName("qq-minor", 1, 15);
        assertTrue(VerifyManager.isVerified());
        assertTrue(VerifyManager.isMinorFeaturesLimit());
    }

    @Test
    public void onlyAPassedCertificationOfAnUnderAgeUserLimits() throws Exception {
        loginQQWithRealName("qq-in-review", 2, 15);
        assertFalse("in review is not verified", VerifyManager.isVerified());
        assertFalse(VerifyManager.isMinorFeaturesLimit());

        loginQQWithRealName("qq-adult", 1, 18);
        assertTrue(VerifyManager.isVerified());
        assertFalse("18 is the default limit", VerifyManager.isMinorFeaturesLimit());
    }

    @Test
    public void anUnboundVisitorCannotGoOnToPay() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        AtomicBoolean paid = new AtomicBoolean();
        VerifyManager.check2ShowVerifyFromPay(host, () -> paid.set(true));
        TestSupport.settle();
        assertFalse(paid.get());

        TestSupport.loginQQ("qq-bound");
        VerifyManager.check2ShowVerifyFromPay(host, () -> paid.set(true));
        assertTrue(paid.get());
    }

    /** A QQ login whose answer carries the real-name fields the server holds for the account. */
    private static void loginQQWithRealName(String qqUid, int certified, int age) throws Exception {
        JsonObject data = JsonParser.parseString(servers.api.answer("login_api/qq_login",
                Collections.singletonMap("qq_uid", qqUid))).getAsJsonObject().getAsJsonObject("data");
        data.addProperty("is_certified", certified);
        data.addProperty("ID_age", age);
        try (AutoCloseable ignored = TestSupport.answering(servers, "login_api/qq_login", data.toString())) {
            TestSupport.loginQQ(qqUid);
        }
    }
}
