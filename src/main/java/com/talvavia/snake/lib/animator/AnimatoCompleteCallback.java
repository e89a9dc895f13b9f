package com.talvavia.snake.lib.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Android calls onAnimationEnd after onAnimationCancel, so a cancelled animation reaches
 * onComplete twice.
 */
public abstract class AnimatoCompleteCallback extends AnimatorListenerAdapter {

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        onComplete(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        onComplete(animation);
    }

    public abstract void onComplete(Animator animation);
}
