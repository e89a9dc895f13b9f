/*
 * Abstract dialog base fixed to the large size style, applied once the base constructor has
 * inflated the container.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 大号对话框
 */
public abstract class DialogLargeSizeFragment extends DialogCustomSizeFragment {
    public DialogLargeSizeFragment(@NonNull Context context) {
        super(context);
        setSizeStyle(LargeStyle);
    }
}
