/*
 * Handles trial links by showing the toast R.string.sk_store_banner_already_finish. Because
 * isActive here always returns false, jump always shows that toast, opens nothing and never calls
 * the callback.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.framework.ToastUtil;

@InjectJump(Host = "trial")
public class TrialJump extends IJumpChain {

    public static final String Host = "trial";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (!isActive()) {
            ToastUtil.show(R.string.sk_store_banner_already_finish);
        }
    }

    @Override
    public String getHost(){
        return Host;
    }

    /**
     * This override returns false, and jump tests this value to decide whether to show the toast.
     */
    @Override
    public boolean isActive(){
        return false;
    }
}
