/*
 * Gives every subclass a dialog frame of 400 by 230 dp, converted to pixels.
 */
package com.talvavia.snake.ui.dialog.v1dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * 小尺寸弹窗
 */
public abstract class DialogSmallSize extends DialogCustomSize {
    public DialogSmallSize(@NonNull Context context) {
        super(context);
        // The size is queued with post, so a later setContentSize call from a subclass overrides
        // it.
        setContentSize(ScreenUtil.dip2px(400.0F), ScreenUtil.dip2px(230.0F));
    }
}
