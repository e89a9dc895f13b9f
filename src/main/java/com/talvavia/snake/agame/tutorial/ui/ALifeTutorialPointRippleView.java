/*
 * Draws one filled circle centred in the view, with radius and opacity that a caller sets to
 * animate a fading ripple.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

public class ALifeTutorialPointRippleView extends View {
    private static final float ALPHA_OFFSET = 0.36f;
    private static final int RIPPLE_COLOR = 0xFFFFFFFF;


    /**
     * Centre of the circle, set from the view size in onSizeChanged; both are 0 until the first
     * layout.
     */
    private float cx, cy;
    private float radius;

    private Paint paint;

    public ALifeTutorialPointRippleView(Context context) {
        this(context, null);
    }

    public ALifeTutorialPointRippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(RIPPLE_COLOR);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        cx = (float) w * 0.5f;
        cy = (float) h * 0.5f;
    }

    /**
     * Stores the radius and derives the paint alpha from progress without invalidating, so the
     * change appears on the next draw the caller triggers.
     */
    public void updateRipple(float radius, float progress) {

        paint.setColor(calcAlphaColor(progress));

        this.radius = radius;
    }

    /**
     * Maps progress to alpha as 255 × (1 − progress), truncated and clamped to 0..255. Progress 0
     * gives 255, 0.5 gives 127, 1 gives 0, and -0.2 gives 306, which is clamped to 255.
     */
    private int calcAlphaColor(float progress) {
        int alphaVal = (int) (255 * (1 - progress));
        if (alphaVal >= 255) {
            alphaVal = 255;
        }
        if (alphaVal <= 0) {
            alphaVal = 0;
        }
        return ColorUtils.setAlphaComponent(RIPPLE_COLOR, alphaVal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
