/*
 * Draws one line over the characters from startIndex to endIndex on top of the normal text:
 * straight across at half the view's height, or diagonally from the view's top to its bottom, by
 * mode. Setters store values and call postInvalidate, so onDraw picks them up on the next frame.
 */
package com.talvavia.snake.ui.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvavia.bizcomm.R;

/**
 * can add a strike over the ith to jth character of text
 */
public class StrikethroughTextView extends AppCompatTextView {
    public static final int MODE_HORIZONTAL = 1;
    public static final int MODE_LEFT_TOP_TO_RIGHT_BOTTOM = 2;
    /**
     * Separate paint for the strike, anti-aliased, with stroke width from the qb_px_2 dimension;
     * the color is Paint's default until setStrikeLineColor.
     */
    private Paint mPaint = new Paint();
    /**
     * Both indices start at 0, so nothing is drawn until setStrike.
     */
    private int startIndex;
    private int endIndex;
    private int mode = MODE_HORIZONTAL;

    public StrikethroughTextView(@NonNull Context context) {
        this(context, null);
    }

    public StrikethroughTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.qb_px_2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing for an empty range, a negative start or an end past the text length.
        if (getText() == null || startIndex == endIndex || startIndex < 0 || endIndex > getText().length()) {
            return;
        }
        // Left x of the start character; len is measured with the text paint as one run, so the
        // line suits a range that sits on one line.
        float xLeft = getLayout().getPrimaryHorizontal(startIndex);
        float len = getPaint().measureText(getText(), startIndex, endIndex);
        // A mode other than the two constants draws nothing.
        if (mode == MODE_HORIZONTAL) {
            canvas.drawLine(xLeft, getMeasuredHeight() / 2f, xLeft + len, getMeasuredHeight() / 2f, mPaint);
        } else if (mode == MODE_LEFT_TOP_TO_RIGHT_BOTTOM) {
            canvas.drawLine(xLeft, 0, xLeft + len, getMeasuredHeight(), mPaint);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        postInvalidate();
    }

    /**
     * End is exclusive, as measureText uses it: setStrike(2, 5) covers characters 2, 3 and 4.
     */
    public void setStrike(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        postInvalidate();
    }

    public void setStrikeLineColor(int strikeLineColor) {
        mPaint.setColor(strikeLineColor);
        postInvalidate();
    }


}
