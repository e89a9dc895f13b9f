/*
 * Builds a table of points on a cubic Bezier once, then maps each input x to a y by linear
 * interpolation between the two samples that bracket it.
 */
package com.talvavia.snake.lib.widget.animation;

import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing from (0,0) to (1,1) with control points (x1,y1) and (x2,y2), worked out on
 * `accuracy` samples of the curve. Control values outside 0..1 (overshoot) are allowed.
 */
public class EaseCubicInterpolator implements Interpolator {

    private final float[] mXs;
    private final float[] mYs;

    public EaseCubicInterpolator(int accuracy, float x1, float y1, float x2, float y2) {
        // Uses at least 2 segments. For example, accuracy 4 samples t = 0, 0.25, 0.5, 0.75 and 1,
        // giving 5 points.
        int n = Math.max(2, accuracy);
        mXs = new float[n + 1];
        mYs = new float[n + 1];
        for (int i = 0; i <= n; i++) {
            float t = i / (float) n;
            mXs[i] = bezier(t, x1, x2);
            mYs[i] = bezier(t, y1, y2);
        }
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        // Bernstein form of the curve with its endpoints fixed at 0 and 1.
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        // Scans for the first sample at or past the input. If x is not monotonic, the first
        // crossing wins, and a zero-width step returns the lower sample's y.
        for (int i = 1; i < mXs.length; i++) {
            if (mXs[i] >= input) {
                float dx = mXs[i] - mXs[i - 1];
                float f = dx == 0 ? 0 : (input - mXs[i - 1]) / dx;
                return mYs[i - 1] + f * (mYs[i] - mYs[i - 1]);
            }
        }
        return 1;
    }
}
