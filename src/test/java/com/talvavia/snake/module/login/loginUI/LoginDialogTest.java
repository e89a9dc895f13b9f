package com.talvavia.snake.module.login.loginUI;

import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.friend.LoginSwitchDialog;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The bind-account dialog (L9, snake://login): it asks a visitor to bind an account, and closes once the player signs in to one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginDialogTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theBindDialogAsksAVisitorToBindAndClosesOnTheSignIn() {
        TestSupport.afterPermission();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();

        JumpManager.doJumpByUrl(host, "snake://login");
        TestSupport.settle();
        TextView text = host.getWindow().getDecorView().findViewById(R.id.text);
        assertEquals("为了防止数据丢失、忘记账号等情况，\n请各位蛇宝绑定账号。", text.getText().toString());

        // the player changes to the UC account (change account, as the minor-limit and real-name screens offer)
        LoginSwitchDialog.show(host);
        TestSupport.waitFor(() -> LoginHelper.getLoginType() == 9);
        TestSupport.settle();
        assertNull("the dialog is closed", host.getWindow().getDecorView().findViewById(R.id.login_buttons_view));
    }
}
