/*
 * Opens form 104 through UnityBindPublisher.openUnityForm with a null second argument. It ignores
 * context, from and uri, and never calls the callback.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.unity.UnityBindPublisher;

@InjectJump(Host = "setting")
public class SettingJump extends IJumpChain {

    public static final String Host = "setting";

    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        UnityBindPublisher.openUnityForm(104,null);
    }
}
