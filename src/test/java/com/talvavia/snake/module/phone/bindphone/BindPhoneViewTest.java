package com.talvavia.snake.module.phone.bindphone;

import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Binding a phone (L5, snake://bindPhone) to a bound account: SMS code, then the phone is bound to the same account. */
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
        ((TextView) host.findViewById(R.id.dialog_bind_phone_txt)).setText("13800002222");
        host.findViewById(R.id.dialog_bind_verify_btn).performClick();
        TestSupport.await("the code sent (its button counts down)", 20000, () -> !host.findViewById(R.id.dialog_bind_verify_btn).isEnabled());
        TestSupport.settle(); // the next tap comes after the buttons' 500 ms double-tap guard (SingleClickListener)
        ((TextView) host.findViewById(R.id.dialog_bind_verify_txt)).setText(servers.api.lastSms()); // the code texted to the phone
        host.findViewById(R.id.dialog_bind_confirm_btn).performClick();
        TestSupport.await("the phone bound", 20000, LoginHelper::hasBindPhone);

        assertTrue(LoginHelper.hasBindPhone());
        assertEquals("the same account", uid, LoginHelper.getUid());
        TestSupport.settle();
        assertNull("the dialog is closed", host.findViewById(R.id.dialog_bind_phone_txt));
    }
}
