/*
 * Draws a row of page dots from two bitmaps, one normal and one selected, and hides itself when
 * there is at most one page. BannerView calls initIndicatorCount whenever its pages are rebuilt,
 * and onPageScrolled with the real page index while scrolling; that moves the selected dot and
 * redraws. Selection and scroll-state callbacks are ignored. The view places itself at the
 * parent's bottom-left through its own constraint layout params.
 */
package com.talvavia.snake.ui.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.bizcomm.R;

public class BannerIndicator extends View implements Indicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mNormalBitmap;
    private Bitmap mSelectedBitmap;

    private int mMargin;
    private int mPageCount;
    private int mCurrentPageIndex;

    protected ConstraintLayout.LayoutParams mRlParams;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default gap in pixels between neighbouring dots; setMargin can replace it before
        // drawing.
        mMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_4);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public ConstraintLayout.LayoutParams getLayoutParams() {
        // Built once and then reused; pinned to the parent's left and bottom edges (0 is the
        // parent id) with margins from dimension resources.
        if (mRlParams == null) {
            mRlParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRlParams.leftToLeft = 0;
            mRlParams.bottomToBottom = 0;
            mRlParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_7);
            mRlParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_5);
        }
        return mRlParams;
    }

    @Override
    public void initIndicatorCount(int pagerCount, int defaultPager) {
        this.mPageCount = pagerCount;
        this.mCurrentPageIndex = defaultPager;
        // Gone for zero or one page; requestLayout lets onMeasure size the row for the new count.
        setVisibility(mPageCount > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both bitmaps are set and there are at least two pages.
        if (mPageCount > 1 && mNormalBitmap != null && mSelectedBitmap != null) {
            float left = 0;
            for (int i = 0; i < mPageCount; i++) {
                canvas.drawBitmap(mCurrentPageIndex == i ? mSelectedBitmap : mNormalBitmap, left, 0, mPaint);
                // Every step advances by the normal bitmap's width plus the gap, even right after
                // drawing the selected bitmap.
                left += mNormalBitmap.getWidth() + mMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // top holds the width: every slot but one at normal width, one slot wide enough for either
        // bitmap, and a gap between neighbours. With normal width 8, selected width 12, gap 4 and
        // 3 pages that is 16 + 12 + 8 = 36. Both bitmaps must be set before layout, since their
        // sizes are read here.
        int top = mNormalBitmap.getWidth() * (mPageCount - 1) + Math.max(mNormalBitmap.getWidth(), mSelectedBitmap.getWidth()) + mMargin * (mPageCount - 1);
        int bottom = Math.max(mNormalBitmap.getHeight(), mSelectedBitmap.getHeight());
        setMeasuredDimension(top, bottom);
    }

    public void setMargin(int margin) {
        mMargin = margin;
    }

    @Override
    public void onPageSelected(int pagerCount) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is already the real index from BannerView, so the selected dot follows the page
        // as soon as scrolling reports it.
        this.mCurrentPageIndex = position;
        invalidate();
    }

    public void setNormalBitmap(@DrawableRes int normalId) {
        this.mNormalBitmap = BitmapFactory.decodeResource(getResources(), normalId);
    }

    public void setSelectedBitmap(@DrawableRes int selectedId) {
        this.mSelectedBitmap = BitmapFactory.decodeResource(getResources(), selectedId);
    }
}
