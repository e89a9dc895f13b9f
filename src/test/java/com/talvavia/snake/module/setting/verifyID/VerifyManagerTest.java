/*
 * Checks real-name state as a login answer sets it. Each test starts from a new UserConfig, and
 * each login goes through loginQQ with the server's answer edited to carry is_certified and
 * ID_age. A certified 15-year-old is verified and limited, one under review is neither, and a
 * certified 18-year-old is verified but not limited. A visitor's pay action does not run, while a
 * bound login's does. Unity's command 845 opens the form for an uncertified player but only a
 * review notice for one under review.
 */
package com.talvavia.snake.module.setting.verifyID;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Real-name state as the login answer sets it, the checks that rest on it, and the form Unity opens (845). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerifyManagerTest extends TestSupport.WithServersFreshStart {

    @Before
    public void setUp() {
        // A new UserConfig for each test means the limit checks use its defaults, not values left
        // by an earlier test.
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
        TestSupport.afterPermission();
    }

    @Test
    public void aCertifiedMinorFromTheLoginIsLimited() throws Exception {
        // certified 1 with age 15: a passed certification under the limit.
        loginQQWithRealName("qq-minor", 1, 15);
        assertTrue(VerifyManager.isVerified());
        assertTrue(VerifyManager.isMinorFeaturesLimit());
    }

    @Test
    public void onlyAPassedCertificationOfAnUnderAgeUserLimits() throws Exception {
        loginQQWithRealName("qq-in-review", 2, 15);
        assertFalse("in review is not verified", VerifyManager.isVerified());
        // certified 2 is treated as in review: not verified, so no limit applies even at 15.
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
        // For a visitor the pay action does not run, even after the looper settles.
        VerifyManager.check2ShowVerifyFromPay(host, () -> paid.set(true));
        TestSupport.settle();
        assertFalse(paid.get());

        TestSupport.loginQQ("qq-bound");
        // With no settle between the call and the assert, the bound account's action runs within
        // the call itself.
        VerifyManager.check2ShowVerifyFromPay(host, () -> paid.set(true));
        assertTrue(paid.get());
    }

    /** Unity's 845: the real-name form for a player not yet certified; one in review gets only the review notice. */
    @Test
    public void unityShowsTheFormUnlessTheCertificationIsInReview() throws Exception {
        // The form is looked up in this activity's window, not in a dialog.
        View window = Robolectric.buildActivity(TestSupport.UnityFrameHost.class).setup().get().getWindow().getDecorView();
        // certified 0, age 0: a player never certified.
        loginQQWithRealName("qq-uncertified", 0, 0);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":845}");
        TestSupport.await("the form", 20000, () -> window.findViewById(R.id.verify_name_et) != null);
        window.findViewById(R.id.verify_close_iv).performClick(); // Unity's entry lets the player close it
        TestSupport.await("the form closed", 20000, () -> window.findViewById(R.id.verify_name_et) == null);

        loginQQWithRealName("qq-in-review", 2, 15);
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", "{\"command_type\":845}");
        // In the in-review case a dialog with the review text appears, polled on the latest
        // dialog; the form view must stay absent.
        TestSupport.await("the notice", 20000, () -> ShadowDialog.getLatestDialog() != null && TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "你的实名认证正在审核中，预计审核时间为1-2个工作日，如有问题，请前往【设置】-【联系客服】。") != null);
        assertNull("no form", window.findViewById(R.id.verify_name_et));
    }

    /** A QQ login whose answer carries the real-name fields the server holds for the account. */
    private static void loginQQWithRealName(String qqUid, int certified, int age) throws Exception {
        // Takes the data object the servers would answer for this uid and adds the two real-name
        // fields. It then serves that for login_api/qq_login while the try block runs, so only
        // this login sees the edited answer.
        JsonObject data = JsonParser.parseString(servers.api.answer("login_api/qq_login",
                Collections.singletonMap("qq_uid", qqUid))).getAsJsonObject().getAsJsonObject("data");
        data.addProperty("is_certified", certified);
        data.addProperty("ID_age", age);
        try (AutoCloseable ignored = TestSupport.answering(servers, "login_api/qq_login", data.toString())) {
            TestSupport.loginQQ(qqUid);
        }
    }
}
