/*
 * Static helpers that animate a panel view's alpha and scale with AnimatorSet, either closing it
 * and then running a callback, or opening it with a brief overshoot.
 */
package com.talvavia.snake.module.reward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class EndlessRewardAnimHelper {
    /**
     * new 动画，关闭时间面板
     * @param target 动画作用view
     * @param endRun 动画结束监听
     */
    public static void createCloseAnimator(View target, final Runnable endRun) {
        //关闭
        AnimatorSet closeSet = new AnimatorSet();
        // Fades from 1 to 0 while shrinking to half size, all over 500 ms.
        closeSet.setDuration(500);
        closeSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1, (float) 0.5),
                ObjectAnimator.ofFloat(target, "scaleY", 1, (float) 0.5));
        closeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the set finishes, so the caller acts only once the view has faded
                // out.
                endRun.run();
            }
        });
        closeSet.start();
    }

    /**
     * new 动画，展开事件面板动画
     * @param target 动画作用view
     * @param pivotX 缩放中心 x
     * @param pivotY 缩放中心 y
     */
    public static void createOpenAnimator(View target, final float pivotX, final float pivotY) {
        // The scale animations below grow and shrink around this point.
        target.setPivotX(pivotX);
        target.setPivotY(pivotY);

        //关闭
        AnimatorSet closeSet = new AnimatorSet();
        closeSet.setDuration(300);
        // Start and end values are equal, so this 300 ms step only holds the view invisible at
        // half size before it opens.
        closeSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 0),
                ObjectAnimator.ofFloat(target, "scaleX", (float) 0.5, (float) 0.5),
                ObjectAnimator.ofFloat(target, "scaleY", (float) 0.5, (float) 0.5));

        //开启至最大
        AnimatorSet openSet = new AnimatorSet();
        openSet.setDuration(300);
        // Fades in while growing from 0.5 to 1.05, just past full size.
        openSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "scaleX", (float) 0.5, (float) 1.05),
                ObjectAnimator.ofFloat(target, "scaleY", (float) 0.5, (float) 1.05));

        //恢复初始
        AnimatorSet recoverSet = new AnimatorSet();
        recoverSet.setDuration(200);
        // Settles the overshoot back to 1 over 200 ms.
        recoverSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", (float) 1.05, 1),
                ObjectAnimator.ofFloat(target, "scaleY", (float) 1.05, 1));

        AnimatorSet animatorSet = new AnimatorSet();
        // The steps run one after another: 300 + 300 + 200 = 800 ms in all.
        animatorSet.playSequentially(closeSet, openSet, recoverSet);
        animatorSet.start();
    }
}
