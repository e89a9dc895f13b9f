/*
 * A GridView that ignores its parent's height limit and measures tall enough for every row.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class  SKGridView extends GridView {
    public SKGridView(Context context) {
        super(context);
    }

    public SKGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so MAX_VALUE >> 2 is about the
        // largest size that fits. Under AT_MOST, GridView then reports the full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
