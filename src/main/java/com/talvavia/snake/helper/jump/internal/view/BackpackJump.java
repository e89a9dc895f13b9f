/*
 * Opens the Unity backpack fragment for "backpack" links, passing the full URI string and the jump
 * source so the fragment reads its own parameters.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.backpack.UnityBackpackFragment;

@InjectJump(Host = "backpack")
public class BackpackJump extends IJumpChain {

    public static final String Host = "backpack";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // Both the context and the URI are required; if either is null, the jump is reported as
        // failed.
        if (context == null || uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        // The callback is not passed to the fragment, so on this path neither onJumpBack nor
        // onJumpFailed is ever fired.
        UnityBackpackFragment.show(context, uri.toString(), jumpFrom);
    }

    @Override
    public String getHost() {
        return Host;
    }

}
