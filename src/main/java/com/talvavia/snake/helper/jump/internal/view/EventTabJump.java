/*
 * Registers the "eventTab" host but opens nothing: every jump immediately reports onJumpFailed.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;

@InjectJump(Host = "eventTab")
public class EventTabJump extends IJumpChain {

    public static final String Host = "eventTab";

    @Override
    public String getHost() {
        return Host;
    }

    /**
     * The context, URI and jump source are all ignored.
     */
    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (callback != null) {
            callback.onJumpFailed();
        }
    }

}
