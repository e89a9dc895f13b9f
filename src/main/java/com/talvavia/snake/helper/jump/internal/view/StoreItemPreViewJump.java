/*
 * Shows a preview of the store item named by the id and type query values. After both parse as
 * ints, a from of 9 together with a type that ResDetailView supports uses
 * ResDetailView.showPreview. Every other case uses PreViewHelper.showPreviewWithIdAndType. In
 * both, the first runnable reports onJumpFailed and the second reports onJumpBack.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.ResDetailView;

@InjectJump(Host = "storeItemView")
public class StoreItemPreViewJump extends IJumpChain {

    public static final String Host = "storeItemView";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context == null || uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        String id = uri.getQueryParameter("id");
        String type = uri.getQueryParameter("type");

        // Both values are required; a missing or empty one fails before any parsing.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        try {
            // Because id is already known to be non-empty, "" + id is the same string. A value
            // like "12a" throws NumberFormatException and ends in the catch as onJumpFailed.
            int resId = Integer.parseInt("" + id);
            int resType = Integer.parseInt("" + type);

            // Both conditions must hold. From 9 with an unsupported type, or a supported type from
            // any other source, still takes the PreViewHelper path.
            if (from == 9 && ResDetailView.isTypeSupported(resType)) {
                ResDetailView.showPreview(context, resId, resType,
                        () -> {
                            if (callback != null) {
                                callback.onJumpFailed();
                            }
                        }, () -> {
                            if (callback != null) {
                                callback.onJumpBack();
                            }
                        });
            } else {
                PreViewHelper.showPreviewWithIdAndType(resId, resType, context, new Runnable() {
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

        } catch (NumberFormatException e) {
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
