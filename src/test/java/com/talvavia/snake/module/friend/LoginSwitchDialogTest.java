/*
 * Opens the change-account dialog as a logged-in visitor and waits until the app has signed in
 * again with login type 9. It then checks that the uid differs from the visitor's and that the
 * login reward source is tagged LP05.
 */
package com.talvavia.snake.module.friend;

import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * "Change account" (minor-limit screen, real-name dialog, web pages): on this channel it signs in
 * again through the UC game SDK (stand-in), tagged as source LP05.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginSwitchDialogTest extends TestSupport.WithServersFreshStart {

    @Test
    public void changingAccountSignsInTheUcAccount() {
        TestSupport.afterPermission();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        // Kept so the test can show that the switch produced a different account, not just a new
        // login type.
        String visitor = LoginHelper.getUid();

        LoginSwitchDialog.show(host);
        // No button is pressed; showing the dialog is enough for the new sign-in to happen, so the
        // test only waits for the type to change.
        TestSupport.waitFor(() -> LoginHelper.getLoginType() == 9);

        assertEquals("the server's AliGame account", 9, LoginHelper.getLoginType());
        assertNotEquals(visitor, LoginHelper.getUid());
        assertEquals("LP05", LoginRewardManager.getInstance().loginSource);
    }
}
