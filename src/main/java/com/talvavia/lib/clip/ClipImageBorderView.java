/*
 * Draws the crop frame as four dark translucent rectangles around the box plus a one-dp white
 * stroke on its edge. Both padding setters redraw, and the one-argument form resets the vertical
 * padding to -1 so the box is square again. The box formula matches ClipZoomImageView.clipBox, so
 * the two must change together.
 */
package com.talvavia.lib.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * The crop frame over the image: the area outside the box is dimmed and the box gets a white
 * border. The box spans the width minus the horizontal padding; its height is the width (square)
 * unless a vertical padding is given.
 */
public class ClipImageBorderView extends View {
    private int mHorizontalPadding;
    /**
     * -1 means no fixed vertical padding: verticalPadding() then centres a square box vertically.
     */
    private int mVerticalPadding = -1;
    private final int mBorderWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        super(context);
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        this.mVerticalPadding = -1;
        invalidate();
    }

    public void setHorizontalPadding(int horizontalPadding, int verticalPadding) {
        this.mHorizontalPadding = horizontalPadding;
        this.mVerticalPadding = verticalPadding;
        invalidate();
    }

    private int verticalPadding() {
        if (mVerticalPadding >= 0) {
            return mVerticalPadding;
        }
        // Example: a 1080x1920 view with padding 40 has a 1000-wide box, so (1920 - 1000) / 2 =
        // 460 above and below gives a 1000x1000 square.
        int boxWidth = getWidth() - 2 * mHorizontalPadding;
        return (getHeight() - boxWidth) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int vp = verticalPadding();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        // The left and right strips take the full height, while the top and bottom strips fill
        // only the space between them, so no area is dimmed twice.
        canvas.drawRect(0, 0, mHorizontalPadding, h, mPaint);
        canvas.drawRect(w - mHorizontalPadding, 0, w, h, mPaint);
        canvas.drawRect(mHorizontalPadding, 0, w - mHorizontalPadding, vp, mPaint);
        canvas.drawRect(mHorizontalPadding, h - vp, w - mHorizontalPadding, h, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mHorizontalPadding, vp, w - mHorizontalPadding, h - vp, mPaint);
    }
}
