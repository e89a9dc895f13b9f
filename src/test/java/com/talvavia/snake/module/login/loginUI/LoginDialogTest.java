package com.talvavia.snake.module.login.loginUI;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.Launch;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.friend.LoginSwitchDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.setting.verifyID.view.VerifyLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    /** On a landscape screen with real text sizes (native graphics), the prompt's and the dialog's buttons are tapped where they are drawn. */
    @Test
    @Config(qualifiers = "w731dp-h411dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVisitorShortOfDiamondsSignsInWithTheDialogsAliButton() {
        TestSupport.afterPermission();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig();
        View decor = host.getWindow().getDecorView();

        // 120 diamonds asked of the visitor's 100, as a buy or a relive short of diamonds asks: 请先登录, then 去登录
        PayApi.checkApple2Pay(host, 120, new PaySence(), null);
        TestSupport.await("请先登录", 30000, () -> TestSupport.find(decor, VerifyLoginDialog.class) != null);
        TestSupport.settle();
        Launch.tap(TestSupport.find(decor, VerifyLoginDialog.class).findViewById(R.id.btn_accept));
        TestSupport.await("the login dialog", 30000, () -> TestSupport.find(decor, LoginDialog.class) != null);
        TestSupport.settle();

        View ali = TestSupport.find(decor, LoginDialog.class).findViewById(R.id.login_third_btn);
        assertEquals("绑定阿里账号", ((TextView) ali.findViewById(R.id.login_third_tv)).getText().toString());
        Launch.tap(ali);
        TestSupport.await("the UC sign-in", 30000, () -> LoginHelper.getLoginType() == 9);
        TestSupport.settle();
        assertNull("the dialog is closed", TestSupport.find(decor, LoginDialog.class));
        assertNull("the prompt is closed", TestSupport.find(decor, VerifyLoginDialog.class));
    }
}
