/*
 * Opens the eat-club fragment for "eatClub" links. If EatClubManager reports the eat club already
 * finished, it shows a toast and fails instead.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.main.EatClubFragment;

@InjectJump(Host = "eatClub")
public class EatClubJump extends IJumpChain {

    public static final String Host = "eatClub";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // A finished eat club shows a toast and reports onJumpFailed without opening anything.
        if (EatClubManager.getInstance().hasFinishEatClub()) {
            ToastUtil.show("已完成贪吃训练营任务");
            if (callback != null) {
                callback.onJumpFailed();
            }
        } else {
            // The context goes to EatClubFragment.start without a null check. The first runnable
            // reports onJumpFailed and the second onJumpBack.
            EatClubFragment.start(context,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onJumpFailed();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onJumpBack();
                            }
                        }
                    });
        }
    }

    @Override
    public String getHost() {
        return Host;
    }
}
