/*
 * Frame layout that is measured as a square.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout kept square: its width follows the height it is given.
 */
public class SquareHFrameLayout extends FrameLayout {

    public SquareHFrameLayout(Context context) {
        super(context);
    }

    public SquareHFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both sides, so the width ignores its own spec and equals
        // the measured height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
