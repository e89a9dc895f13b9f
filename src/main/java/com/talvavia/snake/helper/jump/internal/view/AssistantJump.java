/*
 * Opens customer service for "assistant" links with fixed source labels, and ignores the URI and
 * the jump source.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.customerservice.QYCustomerServiceHelper;

@InjectJump(Host = "assistant")
public class AssistantJump extends IJumpChain {

    public static final String Host = "assistant";

    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // The context is passed on even when null, and the callback is never invoked, so the
        // caller gets no completion or failure signal.
        QYCustomerServiceHelper.openCustomerService(context, "JumpHelper", "通用跳转");
    }

}
