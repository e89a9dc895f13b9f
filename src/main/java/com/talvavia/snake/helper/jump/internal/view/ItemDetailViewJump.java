/*
 * Opens an item detail view for the itemDetail host from the id, type and optional dst query
 * parameters. A missing or empty id or type, a non-numeric value, or a failure that
 * DetailViewHelper reports through its first Runnable ends in onJumpFailed; closing the view
 * through the second Runnable ends in onJumpBack.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.consume.article.DetailViewHelper;

/**
 * @Desc 直接查看道具详情
 */
@InjectJump(Host = ItemDetailViewJump.Host)
public class ItemDetailViewJump extends IJumpChain {
    public static final String Host = "itemDetail";

    @Override
    public void jump(@Nullable Context mContext, int from, @Nullable Uri uri, @Nullable final IJumpCallback mCallback) {
        if (mContext == null || uri == null) {//参数有缺少，判定为跳转失败
            if (mCallback != null) {
                mCallback.onJumpFailed();
            }

            return;
        }

        // Both are required, and the checks below fail the jump before any parsing is tried.
        String itemId = uri.getQueryParameter("id");
        String itemType = uri.getQueryParameter("type");
        if (itemId == null || TextUtils.isEmpty(itemId)
                || itemType == null || TextUtils.isEmpty(itemType)) {//参数有异常，跳转失败
            if (mCallback != null) {
                mCallback.onJumpFailed();
            }
            return;
        }

        //打开场景
        String dst = uri.getQueryParameter("dst");
        // dst=bag in any letter case selects uiType 2; an absent, empty or other value keeps 1.
        int uiType = 1;
        if (!TextUtils.isEmpty(dst)) {
            if ("bag".equalsIgnoreCase(dst)) {
                uiType = 2;
            }
        }


        //显示
        try {
            // Integer.parseInt throws NumberFormatException for input such as id=abc, which the
            // catch below turns into onJumpFailed; the catch also covers anything
            // DetailViewHelper.show throws before it returns.
            DetailViewHelper.show(Integer.parseInt(itemId + ""), Integer.parseInt(itemType + ""), uiType, mContext, new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onJumpFailed();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onJumpBack();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            //失败
            if (mCallback != null) {
                mCallback.onJumpFailed();
            }
        }
    }


    @Override
    public String getHost() {
        return Host;
    }
}
