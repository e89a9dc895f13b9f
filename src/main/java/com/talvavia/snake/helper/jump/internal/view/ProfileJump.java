/*
 * Opens the user profile view for the profile host, taking tab, from, uid and source from the jump
 * URI; a missing context or URI ends in onJumpFailed.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.user.UserInfoView;

@InjectJump(Host = ProfileJump.Host)
public class ProfileJump extends IJumpChain {
    public static final String Host = "profile";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable final IJumpCallback callback) {
        if (context == null || uri == null) {//参数有缺少，判定为跳转失败
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        int fromInt = 0;//来源
        String fromStr = uri.getQueryParameter("from");
        String uid = uri.getQueryParameter("uid");
        String source = uri.getQueryParameter("source");

        String tab = uri.getQueryParameter("tab");

        // A missing or non-numeric from, such as from=abc, leaves fromInt at 0 because the
        // exception is swallowed.
        if (!TextUtils.isEmpty(fromStr)) {
            try {
                fromInt = Integer.parseInt(fromStr + "");
            } catch (Throwable e) {
            }
        }

        // An absent uid, tab or source arrives as null; the callback is not called once the view
        // starts.
        UserInfoView.start(context, tab, fromInt, uid, source, null);

    }


    @Override
    public String getHost() {
        return Host;
    }
}
