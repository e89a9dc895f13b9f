/*
 * Opens a web-view fragment at the url query parameter for "floatingTab" links. It also exposes a
 * static check for whether a snake URL's host belongs to this handler.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.app.activity.fragment.SKWebViewFragment;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;

@InjectJump(Host = "floatingTab")
public class CuisinesJump extends IJumpChain {

    public static final String Host = "floatingTab";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context == null || uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        String targetURL;
        try {
            // A missing parameter gives null, which is passed to SKWebViewFragment unchanged; only
            // an exception replaces it with "".
            targetURL = uri.getQueryParameter("url");

        } catch (Exception e) {
            e.printStackTrace();
            targetURL = "";
        }

        // Closing the web view reports onJumpBack; no path here reports onJumpFailed once the
        // fragment is shown.
        SKWebViewFragment.show(context, targetURL, () -> {
            if (callback != null) {
                callback.onJumpBack();
            }
        });
    }

    /**
     * Returns true only when JumpManager.getSnakeUrlHost yields exactly "floatingTab"; a null host
     * gives false because equals is called on the constant.
     */
    public static boolean cuisinesActivityEnabled(String url) {
        String host = JumpManager.getSnakeUrlHost(url);
        return Host.equals(host);
    }

    @Override
    public String getHost() {
        return Host;
    }
}
