/*
 * Adds equal spacing between the items of a linear RecyclerView and paints a GradientDrawable
 * divider into each gap. Each item gap is split into halves, one on each neighbour, so two halves
 * make one divider size. Leading and trailing halves at the list ends are added only when side
 * dividers are asked for. setCornerRadius can also set a rounded clip, which onDraw applies after
 * painting the dividers.
 */
package com.talvavia.snake.lib.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView ItemDecoration
 * 像linearLayout 添加分割线 divider，支持横向和竖向添加divider
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayout.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayout.VERTICAL;

    /**
     * The size given to setSize becomes the intrinsic width and height that drive both the offsets
     * and the drawn bounds.
     */
    private GradientDrawable mDivider;//分隔线drawable
    /**
     * With only the color constructor, this stays 0, which equals HORIZONTAL_LIST.
     */
    private int mOrientation;//方向
    private boolean mNeedSideDivider = false;

    public ListItemDecoration(@ColorInt int color) {
        mDivider = new GradientDrawable();
        mDivider.setColor(color);
    }

    public ListItemDecoration(@ColorInt int color, int width, int height, int direction) {
        this(color);
        setListItemDecoration(width, height, direction);
    }

    /**
     * @param needSideDivider 是否需要两边的分割线
     */
    public ListItemDecoration(@ColorInt int color, int width, int height, int direction, boolean needSideDivider) {
        this(color);
        this.mNeedSideDivider = needSideDivider;
        setListItemDecoration(width, height, direction);
    }

    public void setListItemDecoration(int width, int height, int direction) {
        //设置分隔线尺寸
        mDivider.setSize(width, height);
        //设置方向
        setOrientation(direction);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mDivider == null) {
            return;
        }
        int childPosition = parent.getChildAdapterPosition(view);//获取itemView的位置
        // Despite its name, this holds the last adapter index.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        // With a divider height of 10 and three vertical items, item 0 gets top 0 and bottom 5,
        // item 1 gets 5 and 5, and item 2 gets top 5 and bottom 0. That leaves 10 px between each
        // pair of neighbours.
        if (childPosition != 0 && childPosition != itemCount) {
            //中间的item，上下或左右各设置一半分隔线
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, mDivider.getIntrinsicHeight() / 2, 0, mDivider.getIntrinsicHeight() / 2);
            } else {
                outRect.set(mDivider.getIntrinsicWidth() / 2, 0, mDivider.getIntrinsicWidth() / 2, 0);
            }
        } else {
            //首个或最后一个item，只有一个item时间距为0
            if (itemCount == 0) {
                // A last index of 0 means a single item, which both end branches would otherwise
                // match.
                outRect.set(0, 0, 0, 0);
            } else if (childPosition == 0) {
                if (mOrientation == VERTICAL_LIST) {
                    outRect.set(0, mNeedSideDivider ? mDivider.getIntrinsicHeight() / 2 : 0, 0, mDivider.getIntrinsicHeight() / 2);
                } else {
                    outRect.set(mNeedSideDivider ? mDivider.getIntrinsicWidth() / 2 : 0, 0, mDivider.getIntrinsicWidth() / 2, 0);
                }
            } else {
                if (mOrientation == VERTICAL_LIST) {
                    outRect.set(0, mDivider.getIntrinsicHeight() / 2, 0, mNeedSideDivider ? mDivider.getIntrinsicHeight() / 2 : 0);
                } else {
                    outRect.set(mDivider.getIntrinsicWidth() / 2, 0, mNeedSideDivider ? mDivider.getIntrinsicWidth() / 2 : 0, 0);
                }
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == HORIZONTAL_LIST) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }

        // The clip is set on the same canvas after the dividers, so whatever is drawn on it later
        // in this pass is limited to the rounded shape.
        drawCorner(c, parent);
    }

    private Path path;
    private RectF rectF;

    private void drawCorner(@NonNull Canvas c, RecyclerView parent) {
        if (rectF != null && path != null && parent != null) {
            c.clipRect(rectF);
            // Apps that target P or later may only clip by intersection or difference, so the
            // plain intersecting clipPath is used there. Older targets use REPLACE.
            if (parent.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
                c.clipPath(path);
            } else {
                //noinspection deprecation
                c.clipPath(path, Region.Op.REPLACE);
            }
        }
    }

    /**
     * 绘制横向item分割线
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // Starting at 1 skips the first visible child, so a divider is drawn only in the gap
        // before each later child, ending at that child's left edge minus its margin.
        for (int i = 1; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int right = child.getLeft() - params.leftMargin;
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * 绘制纵向item分割线
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Same as the horizontal pass, but the divider spans the padded width and ends at each
        // child's top edge minus its margin.
        for (int i = 1; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int bottom = child.getTop() - params.topMargin;
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * Measured sizes are only known after layout, so the rectangle and rounded path are built on
     * the first global layout. The listener is then removed, so later size changes do not update
     * the clip. Until it has run, drawCorner does nothing.
     */
    public void setCornerRadius(RecyclerView targetRv, final int radius) {

        if (targetRv != null) {
            targetRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rectF = new RectF(0, 0, targetRv.getMeasuredWidth(), targetRv.getMeasuredHeight());
                    path = new Path();
                    path.reset();
                    path.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
                    targetRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
}
