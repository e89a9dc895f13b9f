/*
 * Gives each grid cell a gap to its right unless it ends its row, and a gap below unless it is in
 * the last row. When the colour is nonzero, it also paints those gaps behind the children.
 */
package com.talvavia.snake.lib.widget.adapter.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid divider of the recycleview adapter family: width pixels between columns and height pixels
 * between rows, painted in color (0 leaves the gaps transparent). The column count comes from the
 * GridLayoutManager; the last column and the last row get no gap.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int width;
    private final int height;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(@ColorInt int color, int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(color);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as one column, so every item ends its row and gets no
        // right gap.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int spanCount = spanCount(parent);
        boolean lastColumn = (position + 1) % spanCount == 0;
        // Finds the first position of the last row. For example, 7 items in 3 columns leave 1 item
        // in the last row, which starts at 6. With 6 items the last row is full and starts at 3.
        int lastRowStart = count - (count % spanCount == 0 ? spanCount : count % spanCount);
        boolean lastRow = position >= lastRowStart;
        outRect.set(0, 0, lastColumn ? 0 : width, lastRow ? 0 : height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A colour of 0 skips drawing, so the offsets stay as transparent gaps.
        if (paint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip also runs down through the row gap, which fills the corner where two
            // gaps cross.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom() + height, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
