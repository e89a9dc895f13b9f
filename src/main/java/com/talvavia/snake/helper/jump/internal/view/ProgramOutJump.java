/*
 * Opens a link in another app by putting the uri into an Intent and starting it as a new task. The
 * intent gets ACTION_VIEW only for the one scheme literal compared in jump. Every other scheme
 * gets a bare Intent carrying just the data uri. Failure is reported through the callback, but a
 * started activity never calls it.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;

@InjectJump(Host = "programOut")
public class ProgramOutJump extends IJumpChain {

    public static final String Host = "programOut";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // A null context fails at once, because both the package lookup and startActivity need it.
        if (context==null){
            if (callback!=null){
                callback.onJumpFailed();
            }
            return;
        }
        try {
            Intent intent;
            // A null uri throws here, and the catch below turns that into onJumpFailed.
            String scheme = uri.getScheme();
            if (TextUtils.equals("missevan", scheme)) {
                // MissEvan 替换成 VIEW Action
                intent = new Intent(Intent.ACTION_VIEW);
            } else {
                // 使用默认的跳转
                intent = new Intent();
            }

            intent.setData(uri);
            // Starting an activity from a Context that is not an Activity needs NEW_TASK, and
            // context here may be any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity starts only when at least one activity matches. With no match the
            // method returns without starting anything or calling the callback.
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
            }

        }catch (Throwable e){
            // Any throw, including one from startActivity, is reported as onJumpFailed.
            e.printStackTrace();
            if (callback!=null){
                callback.onJumpFailed();
            }
        }
    }

    @Override
    public String getHost(){
        return Host;
    }

}
