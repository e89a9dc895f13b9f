package com.talvavia.snake.lib.widget.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic Bezier easing from (0,0) to (1,1) with control points (x1,y1) and (x2,y2), as in CSS
 * cubic-bezier().
 */
public class CustomPathInterpolator implements Interpolator {

    private final Interpolator mDelegate;

    public CustomPathInterpolator(float x1, float y1, float x2, float y2) {
        mDelegate = new PathInterpolator(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return mDelegate.getInterpolation(input);
    }
}
