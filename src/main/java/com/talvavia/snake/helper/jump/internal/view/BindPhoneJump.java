/*
 * Routes "bindPhone" links to the login dialog when the user has no bound account, and to the
 * phone-binding view otherwise. On both paths a cancel is reported as onJumpBack. Neither path
 * checks the context, and the URI and jump source are not read.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

@InjectJump(Host = "bindPhone")
public class BindPhoneJump extends IJumpChain {

    public static final String Host = "bindPhone";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (LoginHelper.notBindAccount()) {
            // The login dialog gets the fixed source code "LP00". Only cancellation reaches the
            // callback, and no phone-binding step is started here after a login.
            LoginDialog.show(context, "LP00", null, new CancelListener() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onJumpBack();
                    }
                }
            });
        } else {
            // The two false flags and the null argument go to BindPhoneView unchanged; a cancel
            // here is also reported as onJumpBack, not as a failure.
            BindPhoneView.show(context, false, false,null, new CancelListener() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onJumpBack();
                    }
                }
            });
        }
    }

    @Override
    public String getHost() {
        return Host;
    }

}
