/*
 * Opens UserInfoView for the logged-in user's own uid with the fixed values 54, "54" and "avatar".
 * It ignores uri and from. context is passed on without a null check, and the callback is never
 * called.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.user.UserInfoView;

@InjectJump(Host = "uploadAvatarTab")
public class UploadAvatarTabJump extends IJumpChain {

    public static final String Host = "uploadAvatarTab";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        UserInfoView.start(context,null,54, LoginHelper.getUid(),"54","avatar");
    }

    @Override
    public String getHost(){
        return Host;
    }

}
