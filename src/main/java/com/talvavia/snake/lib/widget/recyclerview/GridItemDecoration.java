/*
 * Sets grid item gaps for a fixed span count. Within a span line, each item gets a trailing gap
 * unless it closes the line or is the last item. Across lines, each item gets a gap unless it sits
 * in the final line. In horizontal orientation the roles of width/right and height/bottom swap.
 */
package com.talvavia.snake.lib.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * gridView 分割线装饰仅支持固定列数,不固定的情况没有处理
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int width;

    private final int height;

    private final int spanCount;

    private final int orientation;

    public GridItemDecoration(int spanCount, int width, int height) {
        this(spanCount, width, height, VERTICAL);
    }

    public GridItemDecoration(int spanCount, int width, int height, int orientation) {
        this.spanCount = spanCount;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPos = parent.getChildAdapterPosition(view);
        int adapterItemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // This is the number of span lines, rounded up: 7 items with span 3 give 3 lines, and the
        // last line starts at position 6.
        int rowCount = adapterItemCount / spanCount + (adapterItemCount % spanCount == 0 ? 0 : 1);
        boolean isVertical = orientation == VERTICAL;

        // With 7 items and span 3, positions 2 and 5 close their lines and 6 is the last item, so
        // these three get no trailing gap.
        if (((childAdapterPos + 1) % spanCount == 0) || (childAdapterPos == adapterItemCount - 1)) {

            if (isVertical) {
                outRect.right = 0;
            } else {
                outRect.bottom = 0;
            }
        } else {

            if (isVertical) {
                outRect.right = width;
            } else {
                outRect.bottom = height;
            }
        }

        // With the example above, positions 0 to 5 get a gap after their line and position 6 gets
        // none.
        if (childAdapterPos >= (rowCount - 1) * spanCount) {

            if (isVertical) {
                outRect.bottom = 0;
            } else {
                outRect.right = 0;
            }
        } else {

            if (isVertical) {
                outRect.bottom = height;
            } else {
                outRect.right = width;
            }
        }
    }

}
