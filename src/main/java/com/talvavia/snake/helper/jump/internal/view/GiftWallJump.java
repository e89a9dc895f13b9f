/*
 * Handles the giftWall jump by forwarding the whole jump URI and the from value to
 * UnityBindPublisher, which then takes over loading and showing the gift wall. A missing context
 * or URI is reported through onJumpFailed and nothing is forwarded.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo;
import com.talvavia.snake.module.gift.send.wall.GiftWallFragment;
import com.talvavia.snake.unity.UnityBindPublisher;

@InjectJump(Host = GiftWallJump.Host)
public class GiftWallJump extends IJumpChain {
    public static final String Host = "giftWall";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable final IJumpCallback callback) {
        if (context == null || uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        //使用新的方式，将查询礼物信息委托给unity方
        //添加所有的参数
        UnityBindPublisher.openFragmentForm(uri.toString(), from);
    }

    private void onUserGiftMenuLoaded(Context context, IJumpCallback callback, UserGiftMenuInfo userGiftMenuInfo) throws Throwable {
        if (userGiftMenuInfo == null) {
            return;
        }
        GiftWallFragment.show(context, userGiftMenuInfo, new GiftWallFragment.OnFinishListener() {
            @Override
            public void onFinished(boolean isSendedGift) {
                if (callback != null) {
                    callback.onJumpBack();
                }
            }
        });
    }

    private static void onUserGiftMenuLoadFailed(IJumpCallback callback, Throwable throwable) throws Throwable {
        if (callback != null) {
            callback.onJumpFailed();
        }
    }

    @Override
    public String getHost() {
        return Host;
    }
}
