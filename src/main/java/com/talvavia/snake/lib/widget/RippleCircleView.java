/*
 * Draws three concentric pink rings that grow outward from a quarter of the half-size and fade as
 * they grow. A ring that passes the edge wraps back to the inner radius. startAnim runs an endless
 * 14 ms ValueAnimator whose repeat callback invalidates the view, and every onDraw advances every
 * radius by 0.8 px. Detaching ends the animator and clears the rings.
 */
package com.talvavia.snake.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class RippleCircleView extends View {

    ValueAnimator valueAnimator;
    private final float DURANT_LEN = 0.8f;
    private int defaultColor = Color.parseColor("#FFAAAA");
    private float startAlpha = 0.8f;
    private Paint paint = new Paint();
    private float minRadius = 0;
    private LinkedList<Float> radiusList = new LinkedList<>();


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) {
            // Listeners are removed first, so end() does not run the hide-on-end callback while
            // detaching.
            valueAnimator.removeAllListeners();
            valueAnimator.end();
            valueAnimator = null;
        }
        // An empty list makes the next onDraw seed three fresh rings.
        radiusList.clear();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float width = getWidth();
        final float height = getHeight();
        final float maxRadius = Math.min(width, height) / 2f;
        // A zero-sized view draws nothing, which also avoids a zero divisor in the alpha formula.
        if (maxRadius <= 0) return;

        minRadius = maxRadius / 4;

        if (radiusList.size() <= 0) {
            // Spreads the rings from minRadius to two-thirds of maxRadius. With maxRadius 120: min
            // 30, diff 50, giving radii 30, 50 and 70.
            float diff = maxRadius * 2 / 3 - minRadius;
            radiusList.add(minRadius);
            radiusList.add(minRadius + diff * 2 / 5);
            radiusList.add(minRadius + diff * 4 / 5);
        }

        paint.setAntiAlias(true);

        // Ascending order, so smaller rings are drawn first and larger ones paint over them.
        Collections.sort(radiusList, new Comparator<Float>() {
            @Override
            public int compare(Float o1, Float o2) {
                if (o1 - o2 > 0) {
                    return 1;
                }
                return Float.compare(o1, o2);
            }
        });

        for (int i = 0; i < radiusList.size(); i++) {
            Float radius = radiusList.get(i);
            // The radius advances on every draw, so any extra invalidate also speeds the rings up.
            radius = radius + DURANT_LEN;
            radiusList.set(i, radius);
            // A ring past the edge wraps to minRadius in the list. This frame still uses the
            // oversized local radius, whose negative alpha is clamped to 0.
            if (radius > maxRadius) {
                radiusList.set(i, minRadius);
            }
            paint.setColor(defaultColor);
            // Runs from 204 (255 × 0.8) at minRadius down to 0 at maxRadius. With max 120 and min
            // 30, a radius of 75 gives 204 × 45 / 90 = 102.
            int alpha = (int) (255f * startAlpha * (maxRadius - radius) / (maxRadius - minRadius));
            paint.setAlpha(alpha <= 0 ? 0 : alpha);
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        }
    }



    public void startAnim() {
        if (valueAnimator == null) {
            // The animated value is never read; the endless 14 ms repeats act only as a redraw
            // timer.
            valueAnimator = ValueAnimator.ofFloat(14f);
            valueAnimator.setDuration(14);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Ending the animator hides the view, including through stopAnim.
                    RippleCircleView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    postInvalidate();
                }
            });
        }

        // A repeated call while running is a no-op.
        if (!valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }


    public void stopAnim() {
        if (valueAnimator != null) {
            valueAnimator.end();
        }
    }
    public RippleCircleView(Context context) {
        super(context);
    }

    public RippleCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
