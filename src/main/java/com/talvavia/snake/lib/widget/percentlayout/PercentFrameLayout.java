/*
 * FrameLayout that adds nothing to its parent's measuring or layout. Its nested LayoutParams only
 * pass a pixel width and height on to FrameLayout's.
 */
package com.talvavia.snake.lib.widget.percentlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout counterpart of PercentLinearLayout; its LayoutParams take pixel sizes.
 */
public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes are pixels or the MATCH_PARENT and WRAP_CONTENT constants; no share of the parent is
     * taken.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
