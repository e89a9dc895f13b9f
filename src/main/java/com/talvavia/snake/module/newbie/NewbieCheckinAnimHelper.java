/*
 * Plays short focus and unfocus animations on a check-in item view, and holds asset paths for svga
 * and vap animations. Each method builds a fresh AnimatorSet from ValueAnimators. Their update
 * listeners write alpha and scale straight onto the view, so nothing is kept between calls.
 */
package com.talvavia.snake.module.newbie;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 新手签到播放的动效工具类（svga、vap）
 */
public class NewbieCheckinAnimHelper {

    /**
     * Fades the view from half to full opacity while scaling it up to 1.08 over 100 ms. It then
     * settles the view back to 1.05 over the next 100 ms, so the focused item ends slightly
     * enlarged.
     */
    public static void playItemFocusAnimation(View view) {
        if(view == null){
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.5f, 1);
        alphaAnimator.setDuration(100);
        alphaAnimator.addUpdateListener(animation -> {
            // The animated value is read through its string form and parsed back to a float.
            float currValue = Float.parseFloat(animation.getAnimatedValue().toString());
            view.setAlpha(currValue);
        });
        ValueAnimator scaleAnimator1 = ValueAnimator.ofFloat(1, 1.08f);
        scaleAnimator1.setDuration(100);
        scaleAnimator1.addUpdateListener(animation -> {
            float currValue = Float.parseFloat(animation.getAnimatedValue().toString());
            view.setScaleX(currValue);
            view.setScaleY(currValue);
        });
        ValueAnimator scaleAnimator2 = ValueAnimator.ofFloat(1.08f, 1.05f);
        scaleAnimator2.setDuration(100);
        scaleAnimator2.addUpdateListener(animation -> {
            float currValue = Float.parseFloat(animation.getAnimatedValue().toString());
            view.setScaleX(currValue);
            view.setScaleY(currValue);
        });
        // with runs the fade and the first scale together, and before starts the settle step only
        // after both end, for about 200 ms in total.
        animatorSet.play(alphaAnimator).with(scaleAnimator1).before(scaleAnimator2);
        animatorSet.start();
    }

    /**
     * Scales the view from 1.05 back to 1 while repeating the half-to-full fade, both over the
     * same 100 ms. The start value matches where playItemFocusAnimation leaves the view; from any
     * other scale the view jumps to 1.05 first.
     */
    public static void playItemUnFocusAnimation(View view) {
        if(view == null){
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.5f, 1);
        alphaAnimator.setDuration(100);
        alphaAnimator.addUpdateListener(animation -> {
            float currValue = Float.parseFloat(animation.getAnimatedValue().toString());
            view.setAlpha(currValue);
        });
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.05f, 1f);
        scaleAnimator.setDuration(100);
        scaleAnimator.addUpdateListener(animation -> {
            float currValue = Float.parseFloat(animation.getAnimatedValue().toString());
            view.setScaleX(currValue);
            view.setScaleY(currValue);
        });
        animatorSet.play(alphaAnimator).with(scaleAnimator);
        animatorSet.start();
    }

    /**
     * svga
     */
    public static final String SVGA_NEWBIE_REMIND_GET_REWARD = "svga/newbie_checkin/newbie_remind_get_reward.svga";
    /**
     * These are only path constants, and neither animation method here loads them.
     */
    public static final String SVGA_NEWBIE_ALREADY_GET_REWARD = "svga/newbie_checkin/newbie_already_get_reward.svga";

    /**
     * vap
     */
    public static final String VAP_NEWBIE_CHECKIN_TITLE = "vap/newbie_checkin/vap_newbie_checkin_title.mp4";

}
