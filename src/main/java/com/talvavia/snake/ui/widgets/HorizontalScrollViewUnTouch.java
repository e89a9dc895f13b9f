/*
 * Horizontal scroll view whose onTouchEvent always returns false, so its own touch handling never
 * runs; content can still be scrolled from code.
 */
package com.talvavia.snake.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that ignores touch events.
 */
public class HorizontalScrollViewUnTouch extends HorizontalScrollView {
    public HorizontalScrollViewUnTouch(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalScrollViewUnTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewUnTouch(Context context) {
        super(context);
    }

    /**
     * Returning false without calling super skips the parent class's drag and fling handling and
     * hands the event back up the view tree.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

}
