/*
 * Draws a horizontal pill-shaped progress bar: a grey capsule made of a left half-disc, a middle
 * rectangle and a right half-disc, then a red capsule of the same shape over it, filled to the
 * current fraction. The size is either fixed through the sized constructor or setSize, which
 * onMeasure then reports as is, or taken from the measure specs on each measure pass. Both paths
 * set lineWidth, the distance the progress end travels from the left cap centre to the right cap
 * centre. Colour, shader and progress setters change shared paint or fraction state and request a
 * redraw.
 */
package com.talvavia.snake.lib.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * <p>Class: CustomProgressBar</p>
 * 1，两个半圆+矩形
 * 2，支持背景色，进度条颜色，进度可变
 */
public class CustomProgressBar extends View {
    private int viewHeight;
    private int viewWidth;
    /**
     * Straight span between the two cap centres, width minus height; for a 300 x 40 bar it is 260.
     */
    private int lineWidth;
    /**
     * Filled fraction; values of 1 or more draw the full bar, and 0 or less draws only the
     * background.
     */
    private float proportion = 0;
    private Paint bgPaint;
    private Paint drawPaint;
    /**
     * Inset of the progress shape from the top and bottom edges and from the left end, leaving a
     * rim of background around it.
     */
    private int progressPaddingWidth = 0;
    /**
     * When true the progress end gets a rounded cap even before the bar is full.
     */
    private boolean isProgressCircle = false;
    /**
     * When true onMeasure ignores the parent's specs and keeps the explicit width and height.
     */
    private boolean isSetSize = false;

    public CustomProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomProgressBar(Context context, int width, int height) {
        super(context);
        isSetSize = true;
        viewHeight = height;
        viewWidth = width;
        // Computed here because onMeasure does not recompute lineWidth when an explicit size is
        // set.
        lineWidth = viewWidth - viewHeight;
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#C3C3C3"));
        bgPaint.setAntiAlias(true);

        drawPaint = new Paint();
        drawPaint.setColor(Color.parseColor("#FF5758"));
        drawPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer half of the height, so a height of 41 gives 20.
        int radius = viewHeight / 2;
        RectF rectF = new RectF(0, 0, viewHeight + 1, viewHeight);
        // With useCenter false and fill style, a 180-degree sweep from 90 fills the half-disc on
        // the left side of the oval.
        canvas.drawArc(rectF, 90, 180, false, bgPaint);

        rectF.set(viewWidth - viewHeight - 1, 0, viewWidth, viewHeight);
        // Sweeping from -90 through 0 fills the right half-disc, closing the capsule.
        canvas.drawArc(rectF, -90, 180, false, bgPaint);

        canvas.drawRect(radius, 0, viewWidth - radius, viewHeight, bgPaint);

        if (proportion > 0) {
            int left;
            if (proportion >= 1) {
                left = radius + lineWidth;
            } else {
                // Traced: lineWidth 260, radius 20, proportion 0.5 gives left = 130 + 20 = 150,
                // the x where the progress fill ends.
                left = (int) (lineWidth * proportion) + radius;
            }

            rectF.set(progressPaddingWidth, progressPaddingWidth, viewHeight - progressPaddingWidth + 1, viewHeight - progressPaddingWidth);
            canvas.drawArc(rectF, 90, 180, false, drawPaint);
            // Without the rounded option the progress ends in a flat edge at left; a full bar
            // always gets the right cap.
            if (isProgressCircle || proportion >= 1) {
                // The oval is centred on left, so with radius 20 and no padding a left of 150
                // gives a cap spanning 129 to 170.
                rectF.set(left - radius - 1 + progressPaddingWidth, progressPaddingWidth, left + radius - progressPaddingWidth, viewHeight - progressPaddingWidth);
                canvas.drawArc(rectF, -90, 180, false, drawPaint);
            }

            canvas.drawRect(radius, progressPaddingWidth, left, viewHeight - progressPaddingWidth, drawPaint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSetSize) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            // The spec sizes are used whatever their mode, so the bar takes the full size the
            // parent offers.
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            lineWidth = width - size;
            viewHeight = size;
            viewWidth = width;
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    public void setBgColor(@ColorInt int color) {
        bgPaint.setColor(color);
        postInvalidate();
    }

    public void setDrawColor(@ColorInt int color) {
        drawPaint.setColor(color);
        postInvalidate();
    }

    public void setBgColor(Shader color) {
        bgPaint.setShader(color);
        postInvalidate();
    }

    public void setDrawColor(Shader color) {
        drawPaint.setShader(color);
        postInvalidate();
    }

    /**
     * @param progress progress值，范围为0-1
     */
    public void setProgress(float progress) {
        // Takes a fraction from 0 to 1.
        proportion = progress;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Takes a percentage, so 50 becomes 0.5.
        proportion = (float) progress / 100;
        postInvalidate();
    }

    /**
     * 重置控件整体宽高
     */
    public void setSize(int width, int height) {
        // The layout request makes the next measure pass take the new size.
        isSetSize = true;
        viewHeight = height;
        viewWidth = width;
        lineWidth = viewWidth - viewHeight;
        requestLayout();
        postInvalidate();
    }

    /**
     * 进度尽头是否是半圆
     */
    public void setProgressCircle(boolean progressCircle) {
        // No redraw is requested here; the change shows at the next draw.
        isProgressCircle = progressCircle;
    }

    /**
     * 设置进度内边距
     */
    public void setProgressPadding(int padding) {
        // Also applied only at the next draw.
        progressPaddingWidth = padding;
    }
}
