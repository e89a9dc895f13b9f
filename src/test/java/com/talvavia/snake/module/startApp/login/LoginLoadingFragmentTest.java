/*
 * Exercises LoginLoadingFragment and the dialogs around it on a bare TestSupport.Host. It covers
 * the layer that checkShow shows, its enter button and policy tick, the ban dialog, and the
 * login-limit notice with its phone and WeChat logins. setUp gives each test a logged-in visitor
 * and a fresh UserConfig, and kickOut sets visitor_flag so that checkShow shows the layer; without
 * that flag checkShow renews the session, which a UserChangeEvent subscriber detects. Sign-ins go
 * to the test servers, so each one is followed by TestSupport.await on a visible result: the layer
 * or notice gone, or the uid and login type changed.
 */
package com.talvavia.snake.module.startApp.login;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.user.LoginBanEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.login.loginUI.LoginAnnouncementDialog;
import com.talvavia.snake.module.setting.policy.UserAgreementView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login layer a kicked-out player gets (SnakeEventHelper.doKickOut -> checkShow): with the
 * "play first" flag on it shows at once (without it and without a login limit, a new visitor
 * session is made instead); its enter button signs in through the UC game SDK
 * (stand-in) and the stand-in server's aligame_login, once the policy box is ticked.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginLoadingFragmentTest extends TestSupport.WithServersFreshStart {

    /**
     * Built in setUp for each test; the fragments and dialogs under test attach to it.
     */
    private TestSupport.Host host;

    @Before
    public void setUp() {
        TestSupport.afterPermission();
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        // A fresh UserConfig drops whatever earlier config set, so only the flags a test sets
        // itself, such as visitor_flag in kickOut, apply.
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
    }

    /** A kick-out with the "play first" flag on shows the layer at once. */
    private void kickOut() {
        // With visitor_flag set to 1, checkShow adds the layer instead of renewing the visitor
        // session; the next test relies on the other branch.
        ConfigManager.getInstance().getmConfig().userConfig.visitor_flag = 1;
        LoginLoadingFragment.checkShow(host);
        TestSupport.settle();
        assertNotNull(FragmentHelper.getExistFragment(host, LoginLoadingFragment.class));
    }

    @Test
    public void enterSignsInWithTheUcAccountOnceThePolicyIsTicked() {
        kickOut();
        // The visitor uid is kept so the next step can prove that a tap before the policy tick
        // signs nobody in.
        String visitor = LoginHelper.getUid();
        View enter = host.findViewById(R.id.login_enter_btn);
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        TestSupport.settle();
        // After settle the uid is unchanged, so the unticked tap made no sign-in request.
        assertEquals("no sign-in before the policy is agreed", visitor, LoginHelper.getUid());

        // Ticking iv_policy_select is the precondition; the same enter view is then tapped a
        // second time.
        host.findViewById(R.id.iv_policy_select).performClick();
        enter.performClick();
        // Polls for up to 20 s for the fragment to disappear, since the sign-in makes a server
        // round trip.
        TestSupport.await("the layer closed on sign-in", 20000, () -> FragmentHelper.getExistFragment(host, LoginLoadingFragment.class) == null);

        assertNull("the layer closes on sign-in", FragmentHelper.getExistFragment(host, LoginLoadingFragment.class));
        // 9 is the login type this enter-button path records, unlike 16 for the phone login below.
        assertEquals("the server's AliGame account", 9, LoginHelper.getLoginType());
    }

    @Test
    public void aKickOutWithoutALoginLimitRenewsTheVisitorSessionWithoutTheLayer() {
        UserChangeListener listener = new UserChangeListener();
        EventBus.getDefault().register(listener);
        // No visitor_flag is set here, so checkShow takes the renew path. The finally block
        // unregisters the listener, so a timeout cannot leave it on the default bus for later
        // tests.
        try {
            LoginLoadingFragment.checkShow(host);
            TestSupport.await("the visitor session renewed", 20000, listener.changed::get);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(listener.changed.get());
        // The layer was never added on this path.
        assertNull(FragmentHelper.getExistFragment(host, LoginLoadingFragment.class));
    }

    @Test
    public void aBanShowsTheServersMessageAndThenTheLoginButton() {
        // showBanLogin is called directly with the ban text, and no fragment is set up before it.
        LoginLoadingFragment.showBanLogin(host, new LoginBanEvent("账号已封禁"));
        TestSupport.settle();
        View ban = FragmentHelper.getExistFragment(host, LoginBanDialog.class);
        assertNotNull(ban);
        String text = ((TextView) ban.findViewById(R.id.tv_login_ban_desc)).getText().toString();
        // The dialog shows the given text followed by a comma and further words, so only the
        // prefix is checked; the message doubles as the assert's failure text.
        assertTrue(text, text.startsWith("账号已封禁,"));

        // The change-login link closes the ban dialog and leaves LoginLoadingFragment up with its
        // enter button visible.
        ban.findViewById(R.id.tv_login_ban_change_login).performClick();
        TestSupport.settle();
        assertNull(FragmentHelper.getExistFragment(host, LoginBanDialog.class));
        assertNotNull("the layer stays to sign in again", FragmentHelper.getExistFragment(host, LoginLoadingFragment.class));
        assertEquals(View.VISIBLE, host.findViewById(R.id.login_enter_btn).getVisibility());
    }

    public static class UserChangeListener {
        final AtomicBoolean changed = new AtomicBoolean();

        @Subscribe
        public void onUserChange(UserChangeEvent event) {
            changed.set(true);
        }
    }

    /** The login-limit notice, as SnakeEventHelper shows it on LoginLimitEvent. */
    private View limitNotice() {
        // Shown with a null second argument; the notice is then found again through
        // FragmentHelper.
        LoginAnnouncementDialog.show(host, null);
        TestSupport.settle();
        View notice = FragmentHelper.getExistFragment(host, LoginAnnouncementDialog.class);
        assertNotNull(notice);
        return notice;
    }

    /** Signs in through the login-limit notice's phone login with the code texted to phone; returns the account's uid. */
    private String phoneLogin(String phone) {
        // The phone button leads to the bind-phone views: number, code request, code entry,
        // confirm.
        limitNotice().findViewById(R.id.login_phone_btn).performClick();
        TestSupport.settle();

        ((TextView) host.findViewById(R.id.dialog_bind_phone_txt)).setText(phone);
        // The code request succeeds when its button turns disabled for the countdown, and the
        // await waits for that.
        host.findViewById(R.id.dialog_bind_verify_btn).performClick();
        TestSupport.await("the code sent (its button counts down)", 20000, () -> !host.findViewById(R.id.dialog_bind_verify_btn).isEnabled());
        TestSupport.settle(); // the next tap comes after the buttons' 500 ms double-tap guard (SingleClickListener)
        ((TextView) host.findViewById(R.id.dialog_bind_verify_txt)).setText(servers.api.lastSms());
        // lastSms gives the code the server recorded for the last text, typed in as a player would
        // type it.
        host.findViewById(R.id.dialog_bind_confirm_btn).performClick();
        TestSupport.await("the notice closed on sign-in", 20000, () -> FragmentHelper.getExistFragment(host, LoginAnnouncementDialog.class) == null);

        assertNull("the notice closes on sign-in", FragmentHelper.getExistFragment(host, LoginAnnouncementDialog.class));
        // The bind-phone views are gone from the host, not just hidden.
        assertNull(host.findViewById(R.id.dialog_bind_phone_txt));
        // 16 is the login type recorded for phone accounts.
        assertEquals("the server's phone account", 16, LoginHelper.getLoginType());
        assertFalse("a phone account may pay and keep its progress", LoginHelper.notBindAccount());
        // Returns the uid so the caller can compare accounts across logins.
        return LoginHelper.getUid();
    }

    @Test
    public void theLimitNoticeShowsTheServersMessage() {
        TestSupport.fetchConfig(); // user_config.login_limit_msg, parsed on an IO thread of its own
        // waitFor polls until the message is parsed, because the parse runs on its own thread
        // rather than on the looper that settle drives.
        TestSupport.waitFor(() -> !TextUtils.isEmpty(UserConfig.getLoginLimitMsg()));
        assertEquals("服务器维护中，请先登录账号。", ((TextView) limitNotice().findViewById(R.id.content_msg_tv)).getText().toString());
    }

    @Test
    public void theLimitNoticesPhoneLoginSignsInWithTheSmsCodeToThePhonesOwnAccount() {
        // Two numbers give two uids, and logging in with the first number again returns its first
        // uid, so the account follows the phone number.
        String first = phoneLogin("13800001111");
        String second = phoneLogin("13800002222");
        assertNotEquals("another phone, another account", first, second);
        assertEquals("the first phone's account again", first, phoneLogin("13800001111"));
    }

    @Test
    public void theLimitNoticesWeChatLoginCancelledInWeChatKeepsTheVisitorAndTheNotice() throws Exception {
        // the player agreed on the permission page; the start then sets up sharing, WeChat's answers too (AfterPermissionThreadTask)
        PolicyUtils.passPolicy();
        ShareUtil.check2Init();
        String visitor = LoginHelper.getUid();
        // Arms a cancel for the next WeChat page; weChatAnswers then delivers that answer to the
        // app.
        WXAPIFactory.cancelOnNextPage();
        limitNotice().findViewById(R.id.login_wx_btn).performClick();
        TestSupport.weChatAnswers();
        // The login has ended once LoginUtilDefault clears its static mLoginCallback, which a
        // cancelled login also does.
        TestSupport.await("the login's end", 20000, () -> LoginUtilDefault.mLoginCallback == null);

        // The uid is unchanged, so the visitor stays signed in.
        assertEquals(visitor, LoginHelper.getUid());
        assertNotNull("the notice stays for another try", FragmentHelper.getExistFragment(host, LoginAnnouncementDialog.class));
    }

    @Test
    public void thePolicyLinksOpenTheirPages() {
        kickOut();
        host.findViewById(R.id.tv_policy_privacy).performClick();
        TestSupport.settle();

        // The privacy link opens a dialog holding a WebView rather than a browser. The latest
        // dialog's agreement_content must have last loaded the privacy URL.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the policy page is shown", dialog);
        WebView page = dialog.getWindow().getDecorView().findViewById(R.id.agreement_content);
        assertEquals(UserAgreementView.getPrivacyUrl(), shadowOf(page).getLastLoadedUrl());
    }
}
