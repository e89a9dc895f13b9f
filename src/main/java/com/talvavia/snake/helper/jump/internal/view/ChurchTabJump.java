/*
 * Redirects "churchTab" links to the social tab with the church tab selected. It does this through
 * ICommAssembly.doJump with a fixed URL, unless the minor feature limit applies, in which case it
 * shows a toast and fails.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;

@InjectJump(Host = "churchTab")
public class ChurchTabJump extends IJumpChain {

    public static final String Host = "churchTab";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        // 社交功能限制
        if (VerifyManager.isMinorFeaturesLimit()) {
            // The toast text is formatted with the age limit that VerifyManager reports.
            ToastUtil.show(context.getString(R.string.minor_limit_tips, VerifyManager.getMinorLimitAge()));

            if (callback != null) {
                callback.onJumpFailed();
            }
        } else {
            // The redirect passes jump source -1 and a null callback. The incoming uri and
            // jumpFrom are dropped, and the original callback is never notified on this path.
            AssemblyServer.get(ICommAssembly.class).doJump(context, "snake://socialTab?tab_v2=church", -1, null);
        }
    }

    @Override
    public String getHost() {
        return Host;
    }

}
