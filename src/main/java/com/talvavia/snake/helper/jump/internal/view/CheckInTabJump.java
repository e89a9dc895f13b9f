/*
 * Opens the check-in dialog for "checkInTab" links through SignLogic. The jump source decides
 * whether the popup or the click entry point is used. Dismissal maps to onJumpFailed and finishing
 * maps to onJumpBack.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.home.launch.SignLogic;

@InjectJump(Host = "checkInTab")
public class CheckInTabJump extends IJumpChain {

    public static final String Host = "checkInTab";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        // Both runnables are built once and shared by whichever SignLogic path runs below.
        Runnable dismissRun = () -> {
            if (callback != null) {
                callback.onJumpFailed();
            }
        };

        Runnable finishRun = () -> {
            if (callback != null) {
                callback.onJumpBack();
            }
        };

        // Jump source 19 takes popupCheckShowSign; any other value, including negatives, takes
        // clickCheckShowSign.
        if (jumpFrom == 19) {
            SignLogic.popupCheckShowSign(context, dismissRun, finishRun);
        } else {
            SignLogic.clickCheckShowSign(context, dismissRun, finishRun);
        }
    }

    @Override
    public String getHost() {
        return Host;
    }

}
