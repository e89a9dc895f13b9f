/*
 * Paints a pill, a rounded rectangle whose corner radius is half its height, with a width that
 * grows with the drawable's level. Level 0 gives a circle at the left edge, and level 10000 fills
 * the bounds. createStateListDrawable bundles three of them for pressed, enabled and all other
 * states.
 */
package com.talvavia.snake.lib.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.NonNull;

/**
 * 半圆角的可扩展矩形
 **/
public class SemiCircleRectDrawable extends Drawable {

    private static final int MAX_LEVEL = 10000;
    private final Paint mPaint = new Paint();
    private RectF rectF;

    public SemiCircleRectDrawable(int color) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        rectF = new RectF();
        // Starting at the maximum level makes a new drawable fill its bounds by default.
        setLevel(MAX_LEVEL);
    }

    public static StateListDrawable createStateListDrawable(int color, int pressColor, int defaultColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first matching entry, so pressed-and-enabled must precede
        // enabled. The empty set matches every state, so it goes last.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new SemiCircleRectDrawable(pressColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new SemiCircleRectDrawable(color));
        stateListDrawable.addState(new int[]{}, new SemiCircleRectDrawable(defaultColor));
        // The container's level is also set to the maximum, so by default it shows the full width.
        stateListDrawable.setLevel(MAX_LEVEL);
        return stateListDrawable;
    }

    public void setSolidColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        rectF.set(getBounds());
        float percent = getLevel() * 1.0f / MAX_LEVEL;
        float radius = rectF.height() / 2.0f;
        // The circle width stays fixed and only the remaining width scales. For bounds of 200×40
        // at level 5000: radius 20, so right = left + 40 + 160 × 0.5 = left + 120.
        rectF.right = rectF.left + (2 * radius) + (rectF.width() - (2 * radius)) * percent;
        canvas.drawRoundRect(rectF, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports TRANSPARENT whatever the paint colour.
        return PixelFormat.TRANSPARENT;
    }
}
