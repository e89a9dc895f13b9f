/*
 * Passes size style 0, meaning small, to DialogCustomSizeFragment, so subclasses start with the
 * small dialog size.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 弹框的尺寸 设置为小弹框
 */
public abstract class DialogSmallSizeFragment extends DialogCustomSizeFragment {

    public DialogSmallSizeFragment(@NonNull Context context) {
        super(context);
        //小弹框
        setSizeStyle(0);
    }
}
