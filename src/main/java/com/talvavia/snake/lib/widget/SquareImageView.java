/*
 * An ImageView that reuses its width constraint as its height constraint. With an exact width, it
 * becomes a square.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * =========================================================================================
 * 功能描述：创建一个图片的视图
 * =========================================================================================
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact 300 px width spec becomes an exact 300 px height spec, giving 300×300. Other
        // modes only give the height the same bound as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
