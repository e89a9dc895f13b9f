/*
 * Draws a single filled white circle whose radius grows from a start to an end radius and fades as
 * it grows, restarting each cycle forever. setRippleLifeCycle must be called before
 * setRippleRadius, because the latter starts the animator with whatever lifeCycle holds. The view
 * sizes itself to fit the end radius and draws at its centre.
 */
package com.talvavia.snake.online.robcoin.ui.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class RobCoinPointRippleView extends View {
    private Paint paint;
    private float cx, cy;
    private float radius;
    private float endRadius;
    private long lifeCycle;
    private ValueAnimator rippleAnima;
    private static final int RIPPLE_COLOR = Color.WHITE;
    private static final float ALPHA_OFFSET = 0.36f;
    private static final int RIPPLE_SPACE = ScreenUtil.dip2px(3);

    public RobCoinPointRippleView(Context context) {
        this(context, null);
    }

    public RobCoinPointRippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(RIPPLE_COLOR);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void startRippleEffect(float startRadius, float endRadius) {
        // Listeners are removed before cancel so the old animator no longer changes the shared
        // paint and radius.
        if (rippleAnima != null) {
            rippleAnima.removeAllUpdateListeners();
            rippleAnima.removeAllListeners();
            rippleAnima.cancel();
        }

        rippleAnima = ValueAnimator.ofFloat(startRadius, endRadius);
        rippleAnima.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnima.setDuration(lifeCycle);
        rippleAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Shifting the fraction by 0.36 keeps the circle opaque early on: fraction 0 gives
                // 255*1.36, about 346, which is clamped to 255, and fraction 1 gives 255*0.36,
                // about 91, so each cycle ends at alpha 91.
                float aFraction = animation.getAnimatedFraction() - ALPHA_OFFSET;
                paint.setColor(calcAlphaColor(aFraction));

                String val = animation.getAnimatedValue().toString();
                radius = Float.parseFloat(val);
                invalidate();
            }
        });
        rippleAnima.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rippleAnima != null) {
            rippleAnima.cancel();
            rippleAnima.removeAllUpdateListeners();
            rippleAnima.removeAllListeners();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; with endRadius 30 px and a 6 px space the view is 66
        // px square, and before setRippleRadius it is only RIPPLE_SPACE wide.
        int radius = (int) (endRadius * 2) + RIPPLE_SPACE;
        setMeasuredDimension(radius, radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cx = w * 0.5f;
        cy = h * 0.5f;
    }

    /**
     * 根据动画进度，计算带透明度的颜色
     */
    private int calcAlphaColor(float fraction) {
        int alpha = (int) (255 * (1 - fraction));
        if (alpha >= 255) {
            alpha = 255;
        } else if (alpha <= 0) {
            alpha = 0;
        }

        return ColorUtils.setAlphaComponent(RIPPLE_COLOR, alpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // radius stays 0 until the animator's first update, so nothing visible is drawn before
        // then.
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public void setRippleLifeCycle(long period) {
        this.lifeCycle = period;
    }

    public void setRippleRadius(float startRadius, float endRadius) {
        this.endRadius = endRadius;
        startRippleEffect(startRadius, endRadius);
    }
}
