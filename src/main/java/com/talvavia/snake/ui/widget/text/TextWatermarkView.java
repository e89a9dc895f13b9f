/*
 * Shows a watermark as a grid of rotated text labels. setOptions copies the grid and cell sizes
 * from an Options object, then adds one RotateTextView per cell. onMeasure sizes the view from
 * those sizes, and onLayout places each child in its cell. setOptions has to run before any
 * children are laid out, because onLayout divides by mRow, which stays zero until then.
 */
package com.talvavia.snake.ui.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class TextWatermarkView extends ViewGroup {

    /**
     * Cells per column. onLayout uses it as a divisor and modulus, so it must be nonzero once
     * children exist.
     */
    private int mRow;

    /**
     * Number of columns. It is used only to compute the measured width and the child count in
     * setOptions.
     */
    private int mColumn;

    /**
     * Fixed cell width in pixels. Both onMeasure and onLayout use it, and they ignore each child's
     * own measured width.
     */
    private int mChildWidth;

    private int mChildHeight;

    public TextWatermarkView(Context context) {
        super(context);
    }

    public TextWatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextWatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * The passed bounds are not used; l, t, r and b are reused as scratch values for each child's
     * rectangle.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children fill the grid column by column, mRow children per column
        for(int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int row, colum;

            // This works out to column = i / mRow and row = i % mRow. For example, with mRow = 3,
            // i = 2 gives (3 % 3 == 0), so column 0 and row 2. i = 4 gives column 5 / 3 = 1 and
            // row 5 % 3 - 1 = 1.
            if((i + 1) % mRow == 0) {
                colum = (i + 1) / mRow - 1;
                row = mRow - 1;
            } else {
                colum = (i + 1) / mRow;
                row = (i + 1) % mRow - 1;
            }

            // Each cell starts at a multiple of the cell size, shifted by the child's margins. The
            // child is always given exactly mChildWidth × mChildHeight.
            l = Math.max(0, colum) * mChildWidth + lp.leftMargin;
            t = Math.max(0, row) * mChildHeight + lp.topMargin;
            r = l + mChildWidth;
            b = t + mChildHeight;

            child.layout(l, t, r, b);
        }
    }

    /**
     * Children are measured against the parent's specs, but those results do not affect the grid.
     * Non-EXACTLY dimensions come only from the Options sizes plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int cWidth = mColumn * mChildWidth;
        int cHeight = mRow * mChildHeight;
        for(int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // For example, 4 columns of 200 px with 10 px padding on each side give a measured width
        // of 820 under AT_MOST or UNSPECIFIED.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : cWidth + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : cHeight + getPaddingTop() + getPaddingBottom());
    }

    public void setOptions(@NonNull Options options) {
        mRow = options.mRow;
        mColumn = options.mColumn;
        mChildWidth = options.mChildWidth;
        mChildHeight = options.mChildHeight;

        // A single params instance is shared by every label, so each child reports the same
        // cell-sized width and height.
        final ViewGroup.MarginLayoutParams lp
                = new MarginLayoutParams(mChildWidth, mChildHeight);

        // One label per cell, so a 3 × 4 grid adds 12 children. Each call adds children; none are
        // removed here.
        for(int i = 0; i < mRow * mColumn; i++) {
            RotateTextView textView = new RotateTextView(getContext());
            textView.setText(options.mMaskText);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(options.mMaskColor);
            textView.setTextSize(options.mMaskTextSize);
            textView.setDegrees(options.mDegrees);
            addView(textView, lp);
        }
    }

    /**
     * A chained setter holder that only setOptions reads. Fields left unset stay 0 or null.
     */
    public static class Options {
        private int mRow;
        private int mColumn;
        private int mChildWidth;
        private int mChildHeight;
        private String mMaskText;
        private float mMaskTextSize;
        private @ColorInt int mMaskColor;
        private int mDegrees;

        public Options setChildHeight(int childHeight) {
            mChildHeight = childHeight;
            return this;
        }

        public Options setChildWidth(int childWidth) {
            mChildWidth = childWidth;
            return this;
        }

        public Options setColumn(int column) {
            mColumn = column;
            return this;
        }

        public Options setDegrees(int degrees) {
            mDegrees = degrees;
            return this;
        }

        public Options setMaskColor(@ColorInt int maskColor) {
            mMaskColor = maskColor;
            return this;
        }

        public Options setMaskText(String maskText) {
            mMaskText = maskText;
            return this;
        }

        public Options setMaskTextSize(float maskTextSize) {
            mMaskTextSize = maskTextSize;
            return this;
        }

        public Options setRow(int row) {
            mRow = row;
            return this;
        }
    }
}
