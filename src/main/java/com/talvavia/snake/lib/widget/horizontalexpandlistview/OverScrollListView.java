/*
 * A ListView that allows vertical overscroll past its content by a set distance in pixels,
 * defaulting to 100, but only when the content is long enough to scroll.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OverScrollListView extends ListView {

    /**
     * Read on every overscroll, so a change takes effect on the next scroll.
     */
    public int mOverScrollDistanceY = 100;

    public OverScrollListView(Context context) {
        this(context, null);
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(ListView.OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal limit passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mOverScrollDistanceY, isTouchEvent);
    }

}
