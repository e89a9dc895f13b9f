/*
 * Hands a link to the system as an ACTION_VIEW intent so another app opens it. A null context
 * reports onJumpFailed, as does any throw while building or starting the intent. Success is not
 * reported through the callback.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;

@InjectJump(Host = "systemBrowser")
public class SystemBrowserJump extends IJumpChain {

    public static final String Host = "systemBrowser";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context == null){
            if(callback!=null){
                callback.onJumpFailed();
            }
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // resolveActivity returns null when no activity handles the intent. In that case
            // nothing starts and the callback is not called.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            // A throw while setting up or starting the intent ends as onJumpFailed.
            e.printStackTrace();
            if (callback != null) {
                callback.onJumpFailed();
            }
        }

    }

    @Override
    public String getHost() {
        return Host;
    }
}
