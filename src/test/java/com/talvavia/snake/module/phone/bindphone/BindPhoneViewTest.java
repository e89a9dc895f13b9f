package com.talvavia.snake.module.phone.bindphone;

import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.loginUI.LoginAnnouncementDialog;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Binding a phone (L5, snake://bindPhone) to a bound account: SMS code, then the phone is bound to the same account, which its logins answer bound and a phone login signs in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindPhoneViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aBoundAccountBindsAPhoneWithItsSmsCode() {
        TestSupport.afterPermission();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginQQ("bind-phone");
        String uid = LoginHelper.getUid();
        assertFalse(LoginHelper.hasBindPhone());

        JumpManager.doJumpByUrl(host, "snake://bindPhone");
        TestSupport.settle();
        phoneAndCode(host, "13800002222");
        TestSupport.await("the phone bound", 20000, LoginHelper::hasBindPhone);

        assertTrue(LoginHelper.hasBindPhone());
        assertEquals("the same account", uid, LoginHelper.getUid());
        TestSupport.settle();
        assertNull("the dialog is closed", host.findViewById(R.id.dialog_bind_phone_txt));

        TestSupport.loginQQ("bind-phone");
        assertTrue("the next login answers it bound", LoginHelper.hasBindPhone());
        TestSupport.fetchConfig(); // the login-limit notice (its texts from the config) and its phone login with that phone
        LoginAnnouncementDialog.show(host, null);
        TestSupport.settle();
        FragmentHelper.getExistFragment(host, LoginAnnouncementDialog.class).findViewById(R.id.login_phone_btn).performClick();
        TestSupport.settle();
        phoneAndCode(host, "13800002222");
        TestSupport.await("the notice closed on sign-in", 20000, () -> FragmentHelper.getExistFragment(host, LoginAnnouncementDialog.class) == null);
        assertEquals("the phone signs in the account it is bound to", uid, LoginHelper.getUid());
    }

    /** Enters phone in the phone dialog, has the code texted and enters it, and confirms. */
    private static void phoneAndCode(TestSupport.Host host, String phone) {
        ((TextView) host.findViewById(R.id.dialog_bind_phone_txt)).setText(phone);
        host.findViewById(R.id.dialog_bind_verify_btn).performClick();
        TestSupport.await("the code sent (its button counts down)", 20000, () -> !host.findViewById(R.id.dialog_bind_verify_btn).isEnabled());
        TestSupport.settle(); // the next tap comes after the buttons' 500 ms double-tap guard (SingleClickListener)
        ((TextView) host.findViewById(R.id.dialog_bind_verify_txt)).setText(servers.api.lastSms()); // the code texted to the phone
        host.findViewById(R.id.dialog_bind_confirm_btn).performClick();
    }
}
