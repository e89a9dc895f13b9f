/*
 * Vertical picker that stacks every adapter item in one LinearLayout and moves that column with
 * translationY so the current item sits at the middle of the view. rebuildItems builds all rows at
 * once, on a new adapter or on any dataset notice, and styles them through the adapter's
 * notifyDefaultStyleItem. onMeasure takes the row height from the first child and treats every row
 * as that height; updateOffset and the touch handling both rely on it. A drag moves the column
 * with the finger, and on release setCurrentItem snaps to the nearest whole row and tells the
 * changing and scrolling listeners.
 */
package com.talvavia.snake.lib.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing visibleItems rows with the current item in the middle. Dragging moves
 * the rows; on release the wheel snaps to the nearest item.
 */
public class WheelView extends FrameLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem;
    private final LinearLayout mItemsLayout;
    /**
     * Height of the first row from the last measure; it is 0 before a measure or with no items,
     * and then touches are ignored.
     */
    private int mItemHeight;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    /**
     * Y at ACTION_DOWN; both the drag offset and the number of rows moved are measured from it.
     */
    private float mDownY;
    private float mLastY;
    /**
     * Set once the finger has moved past mTouchSlop; smaller moves neither shift the rows nor
     * change the item.
     */
    private boolean mScrolling;
    private final int mTouchSlop;

    /**
     * Any dataset change or invalidation rebuilds every row from the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        // Wrap-content height makes the column as tall as all its rows; only the slice around the
        // current item falls inside this view.
        addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            // Unregistered first, so the old adapter no longer triggers rebuilds of this wheel.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Clamped to the new item count, e.g. current 7 with a 5-item adapter becomes 4.
        mCurrentItem = clamp(mCurrentItem);
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        // Counts below 1 are raised to 1, so this factor never makes the measured height zero.
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Moves to index (clamped to the items) and tells the changing listeners when it differs.
     */
    public void setCurrentItem(int index) {
        // With 10 items, 12 becomes 9 and -3 becomes 0; with no items every index becomes 0.
        int target = clamp(index);
        int old = mCurrentItem;
        mCurrentItem = target;
        if (mAdapter != null) {
            mAdapter.setCurrent(target);
        }
        restyleItems();
        // Recentres with no drag offset, which also removes any offset left from a drag.
        updateOffset(0);
        if (old != target) {
            // Loops over a copy, so a listener that adds listeners during the call does not
            // disturb the loop.
            for (OnWheelChangedListener l : new ArrayList<>(mChangingListeners)) {
                l.onChanged(this, old, target);
            }
        }
    }

    public void notifyDatasetChanged() {
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = itemsCount();
        if (count == 0) {
            // 0 stands for the empty wheel even though no row exists.
            return 0;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void rebuildItems() {
        mItemsLayout.removeAllViews();
        int count = itemsCount();
        for (int i = 0; i < count; i++) {
            // convertView is null, so every row is a new view; a null row is replaced by the empty
            // item so child positions still match item indexes.
            View item = mAdapter.getItem(i, null, mItemsLayout);
            if (item == null) {
                item = mAdapter.getEmptyItem(null, mItemsLayout);
            }
            mItemsLayout.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Clamped again because the item count may have shrunk.
        mCurrentItem = clamp(mCurrentItem);
        restyleItems();
        requestLayout();
    }

    private void restyleItems() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            View child = mItemsLayout.getChildAt(i);
            if (child instanceof TextView) {
                mAdapter.notifyDefaultStyleItem((TextView) child, i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured with unlimited height so each row takes its natural height, which the first row
        // then supplies.
        measureChild(mItemsLayout, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemHeight = mItemsLayout.getChildCount() > 0 ? mItemsLayout.getChildAt(0).getMeasuredHeight() : 0;
        // Example: 40 px rows and 5 visible items give 200 px; an exact height from the parent
        // replaces this.
        int height = mItemHeight * mVisibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(resolveSize(mItemsLayout.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-centres after every layout, because the centre comes from the view height, which may
        // have changed.
        updateOffset(0);
    }

    /**
     * Places the current item in the middle, shifted by dy pixels.
     */
    private void updateOffset(float dy) {
        // Example: view 200 px, row 40 px, current 3: centre is 80, translation is 80 - 120 = -40,
        // so row 3 spans 80 to 120 around the view's middle at 100.
        float center = (getHeight() - mItemHeight) / 2f;
        mItemsLayout.setTranslationY(center - mCurrentItem * mItemHeight + dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes events but does nothing when disabled, empty or not yet measured; the zero
        // height check also keeps the division on release safe.
        if (!isEnabled() || itemsCount() == 0 || mItemHeight == 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mScrolling = false;
                // Stops scrolling parents from taking over a gesture that began on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getY();
                if (!mScrolling && Math.abs(mLastY - mDownY) > mTouchSlop) {
                    mScrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                if (mScrolling) {
                    // The offset is taken from the down point, not the last move, so the column
                    // keeps its place relative to the finger.
                    updateOffset(mLastY - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    // A finger moving up moves to later items. With 40 px rows, 70 px up gives
                    // round(1.75) = 2 rows; 15 px gives 0, and the wheel snaps back.
                    int moved = Math.round((mDownY - mLastY) / mItemHeight);
                    // setCurrentItem clamps the result, and its updateOffset(0) removes the drag
                    // offset.
                    setCurrentItem(mCurrentItem + moved);
                    mScrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
