/*
 * Registers a handler under the host "escapeMode" through the InjectJump annotation; isActive
 * reports false, and jump performs no action.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;

@InjectJump(Host = EscJump.Host)
public class EscJump extends IJumpChain {

    public static final String Host = "escapeMode";

    @Override
    public String getHost() {
        return Host;
    }
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri link, @Nullable IJumpCallback callback) {

    }
}
