/*
 * Forwards a social-tab link to UnityBindPublisher.openFragmentForm as its full uri string plus
 * the from value. A null context or uri reports onJumpFailed. A successful hand-off never calls
 * the callback.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.unity.UnityBindPublisher;

@InjectJump(Host = "socialTab")
public class SocialTabJump extends IJumpChain {

    public static final String Host = "socialTab";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context==null || uri==null){
            if (callback!=null){
                callback.onJumpFailed();
            }
            return;
        }
        // The uri is passed unparsed, so all of its query parameters reach openFragmentForm
        // unchanged.
        UnityBindPublisher.openFragmentForm(uri.toString(), from);
    }

    @Override
    public String getHost(){
        return Host;
    }

}
