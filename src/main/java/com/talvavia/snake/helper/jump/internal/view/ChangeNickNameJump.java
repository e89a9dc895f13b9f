/*
 * Opens the rename dialog for "rename" links through RenamePopupRuleHelper. Only the context is
 * required; the URI and jump source are not read.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.user.edit.RenamePopupRuleHelper;

@InjectJump(Host = "rename")
public class ChangeNickNameJump extends IJumpChain {

    public static final String Host = "rename";

    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        // The literal 0 is passed through unchanged. The first runnable reports onJumpFailed and
        // the second onJumpBack, the same mapping used by the other dialog handlers here.
        RenamePopupRuleHelper.checkShowRenameDialog(context, 0, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onJumpFailed();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onJumpBack();
                }
            }
        });
    }
}
