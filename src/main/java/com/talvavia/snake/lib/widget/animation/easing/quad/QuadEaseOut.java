/*
 * Quadratic ease-out: returns b + c·(1 − (1 − t/d)²), starting fast and slowing to reach b + c at
 * t = d.
 */
package com.talvavia.snake.lib.widget.animation.easing.quad;

import com.talvavia.snake.lib.widget.animation.easing.BaseEasingMethod;

public class QuadEaseOut extends BaseEasingMethod {

    public QuadEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return -c * (t /= d) * (t - 2) + b;
    }
}
