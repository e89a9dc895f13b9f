/*
 * Opens the hatch-egg fragment for the hatchEgg host and reports onJumpBack through the Runnable
 * it passes; a null context is reported as onJumpFailed instead. checkIsHatchEgg lets other code
 * test a URL against the same host.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.hatchegg.HatchEggFragment;

@InjectJump(Host = HatchEggJump.Host)
public class HatchEggJump extends IJumpChain {
    public static final String Host = "hatchEgg";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable final IJumpCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        HatchEggFragment.show(context, false, false, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onJumpBack();
                }
            }
        });
    }

    /**
     * Compares the host that JumpManager.getSnakeUrlHost extracts using equals, so the match is
     * case-sensitive: a host spelled HatchEgg returns false.
     */
    public static boolean checkIsHatchEgg(String url){
        String urlHost = JumpManager.getSnakeUrlHost(url);
        return HatchEggJump.Host.equals(urlHost);
    }



    @Override
    public String getHost() {
        return Host;
    }
}
