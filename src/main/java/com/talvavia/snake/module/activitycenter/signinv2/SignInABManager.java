/*
 * Chooses between the new signinv2 sign-in and the older signin package. All three entry points
 * check one flag, so clearing state, building the panel and the signed-today check always use the
 * same implementation.
 */
package com.talvavia.snake.module.activitycenter.signinv2;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.app.config.Config;

public class SignInABManager {

    /**
     * Read once when the class is initialised. A later change to Config.useNewCheckIn has no
     * effect until the process restarts.
     */
    private static final boolean sUseNewSign = Config.useNewCheckIn();

    public static void clear() {
        if (sUseNewSign) {
            SignInManager.clear();
        } else {
            com.talvavia.snake.module.activitycenter.signin.SignInManager.clear();
        }
    }

    public static View createSevenSignInView(Context context, int actId) {
        if (sUseNewSign) {
            return SevenSignInView.newInstance(context, actId);
        } else {
            return com.talvavia.snake.module.activitycenter.signin.SevenSignInView.newInstance(context, actId);
        }
    }

    public static boolean isSignedInToday() {
        if (sUseNewSign) {
            return SignInManager.getInstance().isSignedInToday();
        } else {
            return com.talvavia.snake.module.activitycenter.signin.SignInManager.getInstance().isSignedInToday();
        }
    }
}
