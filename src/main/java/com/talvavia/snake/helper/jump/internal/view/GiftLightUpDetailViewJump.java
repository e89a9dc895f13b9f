/*
 * Opens the gift light-up detail dialog for the uid and gift_id given in the jump URI, and reports
 * onJumpFailed when the context, the URI or either parameter is missing, empty or unparsable.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.user.gift.lightup.GiftLightUpDetailDialog;

@InjectJump(Host = GiftLightUpDetailViewJump.Host)
public class GiftLightUpDetailViewJump extends IJumpChain {
    public static final String Host = "giftLightUpDetail";

    @Override
    public void jump(@Nullable Context mContext, int from, @Nullable Uri uri, @Nullable final IJumpCallback mCallback) {
        if (mContext == null || uri == null) {//参数有缺少，判定为跳转失败
            if (mCallback != null) {
                mCallback.onJumpFailed();
            }
            return;
        }

        // Both values come from the URI query, and getQueryParameter returns null when a key is
        // absent, which the next check treats as failure.
        String id = uri.getQueryParameter("uid");
        String giftId = uri.getQueryParameter("gift_id");
        if (id == null || TextUtils.isEmpty(id)
                || giftId == null || TextUtils.isEmpty(giftId)) {//参数有异常，跳转失败
            if (mCallback != null) {
                mCallback.onJumpFailed();
            }
            return;
        }

        // A gift_id that does not parse, such as "abc" or one beyond int range, is reported
        // as a failed jump and no dialog opens.
        int dGiftId = 0;
        try {
            dGiftId = Integer.parseInt(giftId);
        } catch (Throwable e) {
            if (mCallback != null) {
                mCallback.onJumpFailed();
            }
            return;
        }
        //显示
        GiftLightUpDetailDialog.show(mContext,id,dGiftId);
    }


    @Override
    public String getHost() {
        return Host;
    }
}
