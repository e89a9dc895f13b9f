/*
 * Plays a short wobble on a view by chaining rotation animations. Each of six linear segments
 * turns the view from one angle in ANIMATION_ANGLES to the next over the matching duration, and
 * the AnimatorSet runs them one after another so the swing settles back at 0 degrees.
 */
package com.talvavia.snake.module.pay.buy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class BuyAppleAnimationHelper {

    private static float[] ANIMATION_ANGLES = {0, -6, 5, -3, 1, -0.5f, 0};
    private static long[] ANIMATION_DUTAIONS = {67, 100, 100, 100, 100, 100};

    public static void playAnimation(View targetView) {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        List<Animator> animators = new ArrayList<>();
        for(int i=0; i < ANIMATION_DUTAIONS.length; i++) {
            // Segment i reads angles i and i+1, so ANIMATION_ANGLES must hold exactly one more
            // entry than ANIMATION_DUTAIONS. The whole wobble lasts 67 + 5 × 100 = 567 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "rotation", ANIMATION_ANGLES[i], ANIMATION_ANGLES[i + 1]);
            animator.setDuration(ANIMATION_DUTAIONS[i]);
            animators.add(animator);
        }
        set.playSequentially(animators);
        set.start();
    }
}
