/*
 * Handles zhiToken jump URIs by passing the whole URI, which may be null, to
 * ZhiOrderManager.copyOrderForJumpUrl. Context, from and callback are ignored, so the caller
 * receives no completion callback.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.model.manager.login.ZhiOrderManager;

@InjectJump(Host = ZhiTokenJump.Host)
public class ZhiTokenJump extends IJumpChain {

    public static final String Host = "zhiToken";

    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        ZhiOrderManager.copyOrderForJumpUrl(uri);
    }
}
