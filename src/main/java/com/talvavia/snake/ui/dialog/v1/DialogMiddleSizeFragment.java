/*
 * Abstract dialog base fixed to the middle size style, applied right after the base constructor
 * builds the container.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 中号对话框
 */
public abstract class DialogMiddleSizeFragment extends DialogCustomSizeFragment {


    public DialogMiddleSizeFragment(@NonNull Context context) {
        super(context);
        setSizeStyle(MiddleStyle);
    }
}
