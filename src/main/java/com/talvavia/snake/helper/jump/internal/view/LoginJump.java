/*
 * Shows the login dialog for the login host, passing the fixed string LP00 and null as its third
 * argument, and turns a cancel into onJumpBack.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

@InjectJump(Host = LoginJump.Host)
public class LoginJump extends IJumpChain{

    public static final String Host = "login";

    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // The context and callback are passed through as given; only the cancel path reaches the
        // callback from here.
        LoginDialog.show(context, "LP00", null, new CancelListener() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onJumpBack();
                }
            }
        });
    }

}
