/*
 * Opens a store tab by handing the full uri string and the from value to
 * UnityBindPublisher.openFragmentForm, which receives the whole link. A null context or uri
 * reports onJumpFailed. After the hand-off the callback is never called.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.unity.UnityBindPublisher;

/**
 * 在商店打开指定的Tab页面
 */
@InjectJump(Host = "store")
public class StoreJump extends IJumpChain {

    public static final String Host = "store";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context==null || uri==null){
            if (callback!=null){
                callback.onJumpFailed();
            }
            return;
        }
        UnityBindPublisher.openFragmentForm(uri.toString(), from);
    }

    @Override
    public String getHost(){
        return Host;
    }

}
