/*
 * Places person head icons in a centered grid. setRaceMember appends one square HeadIconView per
 * person, and onLayout positions the children itself instead of using LinearLayout's placement.
 * Each row holds lineCount heads; full rows are centered horizontally, a last partial row is
 * centered on its own, and the whole block is centered vertically. Head size, row length and gaps
 * come from XML attributes in the two-argument constructor or from setHeadSize.
 */
package com.talvavia.snake.lib.widget.championrace;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.ui.widget.HeadIconView;

import java.util.ArrayList;

public class RaceMemberHeadsView extends LinearLayout {

    private static final int DEFAULT_SIZE = ScreenUtil.dip2px(36);

    public RaceMemberHeadsView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalCount = getChildCount();
        // The row count is the ceiling of children divided by lineCount, and count is the size of
        // the last row; lineCount must be positive because it is a divisor. Five heads with
        // lineCount 3 give row 2 and count 2.
        int row = totalCount / lineCount + (totalCount % lineCount == 0 ? 0 : 1);
        int count = totalCount % lineCount == 0 ? lineCount : totalCount % lineCount;

        int layoutWidth = getMeasuredWidth();
        int layoutHeight = getMeasuredHeight();

        // Example with width 300, height 100, headSize 36, horizontalMargin 8 and verticalMargin
        // 0: a full row spans 124, so xMarginTmp is 88. The last row of two spans 80, so
        // xMarginListTmp is 110. Two rows span 72, so yMargin is 14.
        int xMarginTmp = (layoutWidth - (lineCount - 1) * horizontalMargin - lineCount * headSize) / 2;
        int xMarginListTmp = (layoutWidth - (count - 1) * horizontalMargin - count * headSize) / 2;
        int yMargin = (layoutHeight - row * headSize - (row - 1) * verticalMargin) / 2;

        int index = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            index++;
            // index is 1-based. In the example above, the fourth head lands in row 2, column 0, at
            // left 110 and top 50.
            int currentRow = index / lineCount + (index % lineCount == 0 ? 0 : 1);
            int xMargin = currentRow == row ? xMarginListTmp : xMarginTmp;
            int left_pos = xMargin + (index - 1) % lineCount * (headSize + horizontalMargin);
            int right_pos = left_pos + headSize;
            int top_pos = (currentRow - 1) * (headSize + verticalMargin) + yMargin;
            int bottom_pos = top_pos + headSize;
            // Each child gets a headSize square regardless of its own measured size.
            childView.layout(left_pos, top_pos, right_pos, bottom_pos);
        }
    }

    private int headSize = DEFAULT_SIZE;
    private int lineCount = 3;
    private int horizontalMargin = ScreenUtil.dip2px(8);
    private int verticalMargin = 0;

    /**
     * Heads are appended to any existing children; a null or empty list leaves the view unchanged.
     */
    public void setRaceMember(ArrayList<Person> personArrayList) {
        if (personArrayList == null || personArrayList.size() <= 0) {
            return;
        }
        for (Person person : personArrayList) {
            HeadIconView headIconView = new HeadIconView(getContext(), null);
            addView(headIconView, new ViewGroup.LayoutParams(headSize, headSize));
            headIconView.update(person);
        }
        requestLayout();
    }

    public RaceMemberHeadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RaceMemberHeadsView);
        // styleable indices: 0 lineCount, 1 headSize, 2 horizontalMargin, 3 verticalMargin
        headSize = t.getDimensionPixelOffset(1, headSize);
        horizontalMargin = t.getDimensionPixelOffset(2, ScreenUtil.dip2px(8));
        verticalMargin = t.getDimensionPixelOffset(3, 0);
        lineCount = t.getInt(0, 3);
        t.recycle();
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    public void setHeadSize(int headSize) {
        // Takes dp and stores pixels. The new size applies to later layout passes and to heads
        // added afterward, but this method does not request a relayout.
        this.headSize = ScreenUtil.dip2px(headSize);
    }
}
