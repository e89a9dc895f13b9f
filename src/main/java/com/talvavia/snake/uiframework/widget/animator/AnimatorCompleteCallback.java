/*
 * Routes both the end and the cancel of an Android Animator into one onComplete hook. Subclasses
 * then need only one place for work that must follow the animation however it stops.
 */
package com.talvavia.snake.uiframework.widget.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class AnimatorCompleteCallback extends AnimatorListenerAdapter {

    /**
     * Runs after the superclass callback, for both cancel and end.
     */
    public abstract void onComplete(Animator animator);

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
}
