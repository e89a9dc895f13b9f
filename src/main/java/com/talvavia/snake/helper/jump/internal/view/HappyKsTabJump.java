/*
 * Opens RobCoinStoreView with argument 3 for the happyKsTab host and calls onJumpBack once the
 * store view reports that it has finished.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.consume.article.robcoinstore.RobCoinStoreView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

@InjectJump(Host = HappyKsTabJump.Host)
public class HappyKsTabJump extends IJumpChain {
    public static final String Host = "happyKsTab";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable final IJumpCallback callback) {
        // The context goes straight to start, and the finish listener is attached to the object
        // start returns, so a later close still reaches the callback.
        RobCoinStoreView.start(context, 3).setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
            @Override
            public void onCall() {
                if(callback != null){
                    callback.onJumpBack();
                }
            }
        });
    }


    @Override
    public String getHost() {
        return Host;
    }
}
