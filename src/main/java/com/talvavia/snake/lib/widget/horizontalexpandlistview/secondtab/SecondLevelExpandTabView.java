/*
 * Shows second-level tabs as an expandable list, using SecondGroupTabModel rows,
 * SecondChildTabModel rows and SecondLevelExpandTabViewAdapter. It also lets the list stretch past
 * its vertical ends by a fixed pixel distance.
 */
package com.talvavia.snake.lib.widget.horizontalexpandlistview.secondtab;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabView;

/**
 * 可展开的二级 tab 列表，支持纵向 overScroll
 */
public class SecondLevelExpandTabView extends CustomExpandableTabView<SecondGroupTabModel, SecondChildTabModel, SecondLevelExpandTabViewAdapter> {

    /**
     * This limit is read on every overScrollBy call, so a new value applies from the next scroll.
     * It is in pixels: with 100, content can be pulled up to 100 px beyond its top or bottom.
     */
    public int mOverScrollDistanceY = 100;

    public SecondLevelExpandTabView(Context context) {
        // Every constructor chains into the three-argument one, so the over-scroll mode is always
        // set.
        this(context, null);
    }

    public SecondLevelExpandTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondLevelExpandTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 鼓励 OverScroll 效果
        setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    // 纵向最大越界距离固定为 mOverScrollDistanceY
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal limit is passed through as the
        // framework supplied it.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mOverScrollDistanceY, isTouchEvent);
    }

}
