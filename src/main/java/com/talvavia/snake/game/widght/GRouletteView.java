/*
 * Draws the on-screen joystick: a background that fills the view and a smaller knob at (xi, yi).
 * Each is drawn as a coloured circle unless a bitmap is set. refresh places the knob from a
 * distance and an angle and requests a redraw. onDraw centres the knob until the first placement.
 */
package com.talvavia.snake.game.widght;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class GRouletteView extends View {

    private Paint mPaint;
    /**
     * Knob centre in view pixels; -1 means not placed yet, and onDraw puts the centre there
     * instead.
     */
    float xi = -1, yi = -1;
    /**
     * Time of the last accepted refresh, used by the 50 ms throttle.
     */
    long lastTimestamp;

    private int bgColor = Color.parseColor("#7f000000");
    private int circleColor = Color.parseColor("#b3d4d4d4");
    private Bitmap bgDrawable;
    private Bitmap circleDrawable;
    private Rect bgRect;
    private Rect circleRect;

    /**
     * Destination rectangles are reused so that onDraw allocates nothing per frame.
     */
    private RectF bgRectF = new RectF();
    private RectF circleRectF = new RectF();

    public GRouletteView(Context context) {
        super(context);
        init();
    }

    public GRouletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setBgColor(@ColorInt int bgColor) {
        this.bgColor = bgColor;
    }

    public void setCircleColor(@ColorInt int circleColor) {
        this.circleColor = circleColor;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background circle is centred at (radix, radix), with a radius of half the width.
        float radix = getWidth() / 2f;
        if (bgDrawable == null) {
            mPaint.setColor(bgColor);
            canvas.drawCircle(radix, radix, radix, mPaint);
        } else {
            bgRectF.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bgDrawable, bgRect, bgRectF, null);
        }

        if (xi == -1) {
            xi = radix;
        }
        if (yi == -1) {
            yi = radix;
        }

        // The knob radius is two fifths of the outer radius.
        float radixin = radix * 2f / 5f;

        if (circleDrawable == null) {
            mPaint.setColor(circleColor);
            canvas.drawCircle(xi, yi, radixin, mPaint);
        } else {
            circleRectF.set(xi - radixin, yi - radixin, xi + radixin, yi + radixin);
            canvas.drawBitmap(circleDrawable, circleRect, circleRectF, null);
        }

    }

    public void refresh(float distance, float theta, boolean direct) {
        long now = System.currentTimeMillis();
        // Calls less than 50 ms apart are dropped unless direct is true; GOperateView always
        // passes true.
        if (now - lastTimestamp < 50 && !direct) {
            return;
        }

        lastTimestamp = now;
        float radix = getWidth() / 2f;
        float radixin = radix * 2.0f / 5.0f;
        // Travel limit is outer radius minus knob radius, e.g. 100 - 40 = 60. A distance above 60
        // minus 8 dp is clamped to 60 minus 8 dp.
        radixin = radix - radixin;

        if (distance > radixin - ScreenUtil.dip2px(8.0f)) {
            distance = radixin - ScreenUtil.dip2px(8.0f);
        }
        // Converts polar to view coordinates, subtracting for y because view Y grows downward.
        // Example: radius 100, distance 30 and theta π/2 give (100, 70), straight up from the
        // centre.
        xi = (float) (radix + distance * Math.cos(theta));
        yi = (float) (radix - distance * Math.sin(theta));

        // postInvalidate allows refresh to be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * The source rectangle covers the whole bitmap, which onDraw scales into the view bounds. The
     * bitmap must not be null, since its width is read here.
     */
    public void setBgDrawable(Bitmap bgDrawable) {
        this.bgDrawable = bgDrawable;
        bgRect = new Rect(0, 0, bgDrawable.getWidth(), bgDrawable.getHeight());
    }

    public void setCircleDrawable(Bitmap circleDrawable) {
        this.circleDrawable = circleDrawable;
        circleRect = new Rect(0, 0, this.circleDrawable.getWidth(), this.circleDrawable.getHeight());
    }
}
