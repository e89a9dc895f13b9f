/*
 * An ImageView that pulses its alpha between 0.3 and 1, taking 700 ms each way, once show has
 * flagged it. The pulse starts when the view is attached to a window and is cancelled when it is
 * detached.
 */
package com.talvavia.snake.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ShineBorderView extends ImageView {

     boolean needPlayAnimation = false;
     float alphaStart = 0.3f;


    public ShineBorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pulse starts only here, so a show call on a view that is already attached does not
        // start it until the next attach.
        if (needPlayAnimation) {
            startShineAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShineAnimation();
    }

    /**
     * 显示出来并闪动
     */
    public void show(boolean left) {
        needPlayAnimation = true;
        // Both branches set the flag; the argument only chooses between visible and invisible.
        if (left) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    ValueAnimator valueAnimator;

    /**
     * alpha 边框闪动效果
     */
    protected void startShineAnimation() {
        if (valueAnimator == null) {
            // A single value animates from 0 to 1; REVERSE with INFINITE repeats swings it back
            // and forth.
            valueAnimator = ValueAnimator.ofFloat(1.0f);
            valueAnimator.setDuration(700);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Maps 0..1 onto 0.3..1; a value of 0.5 gives 0.65.
                    setAlpha(alphaStart + (Float) animation.getAnimatedValue() * (1.0f - alphaStart));
                }
            });
        }

        // The animator is reused across attaches, and start restarts it from the beginning.
        valueAnimator.start();
    }

    protected void stopShineAnimation() {
        if (valueAnimator == null) return;
        // cancel leaves the alpha at whatever value it last reached.
        valueAnimator.cancel();
    }
}
