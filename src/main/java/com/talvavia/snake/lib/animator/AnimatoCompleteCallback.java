/*
 * Merges an Animator's end and cancel notifications into a single onComplete call per run. A flag
 * set on cancel makes the end notification that follows it return without calling onComplete.
 */
package com.talvavia.snake.lib.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Android calls onAnimationEnd after onAnimationCancel, so a cancelled animation reaches
 * onComplete only from onAnimationCancel.
 */
public abstract class AnimatoCompleteCallback extends AnimatorListenerAdapter {

    /**
     * True only between a cancel and the next end notification.
     */
    private boolean cancelled;

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        cancelled = true;
        onComplete(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (cancelled) {
            // Reset here so that a later run of a reused listener reports its normal end again.
            cancelled = false;
            return;
        }
        onComplete(animation);
    }

    public abstract void onComplete(Animator animation);
}
