package com.talvavia.snake.lib.widget.animation.easing;

import android.animation.TypeEvaluator;

/**
 * Evaluator driven by an easing function in the classic (t, b, c, d) form: time, start value,
 * change and duration. The animation fraction is turned into t = fraction * duration.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {

    protected float mDuration;

    public BaseEasingMethod(float duration) {
        mDuration = duration;
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        float t = mDuration * fraction;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - b;
        return calculate(t, b, c, mDuration);
    }

    public abstract Float calculate(float t, float b, float c, float d);
}
