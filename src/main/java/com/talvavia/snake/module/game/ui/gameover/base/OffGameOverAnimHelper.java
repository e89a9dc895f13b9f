/*
 * Static helpers that run the offline game-over animations with Android property animators and
 * keep no state between calls. Most build an AnimatorSet whose children are started together by
 * playTogether but carry their own start delays, so they actually run in sequence: a fast
 * overshoot slightly past the target, then a short settle back. For example enterAnim moves
 * translationX 350 to -10 over 0–200ms and -10 to 0 over 200–350ms. Follow-up work runs through
 * Runnable or Action callbacks, and startNumAnim chains a counting ValueAnimator into the private
 * showNumScaleView pulse.
 */
package com.talvavia.snake.module.game.ui.gameover.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.animation.EaseCubicInterpolator;
import com.talvavia.snake.lib.widget.animation.FlyAnimationView;

/**
 * 离线游戏结束的动画
 */
public class OffGameOverAnimHelper {

    /**
     * Slides the view in from 350px to the right with a 100ms fade-in, all after delay ms; the
     * view is set enabled only when the set completes, so it keeps whatever enabled state it had
     * while animating.
     */
    public static void enterAnim(View childView, long delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator transIn = ObjectAnimator.ofFloat(childView, "translationX", 350, -10);
        transIn.setDuration(200);
        transIn.setInterpolator(new EaseCubicInterpolator(1000, 1, 0.57f, -0.48f, 0.11f));

        ObjectAnimator transOut = ObjectAnimator.ofFloat(childView, "translationX", -10, 0);
        // A start delay equal to transIn's duration lets this settle begin exactly as the
        // overshoot ends, even though playTogether starts both at once.
        transOut.setStartDelay(200);
        transOut.setDuration(150);

        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(childView, "alpha", 0, 1);
        alphaIn.setDuration(100);

        //进入
        animatorSet.playTogether(transIn, transOut, alphaIn);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
        // Added after start(); completion is reported later, so this listener still receives it.
        // Listeners are then cleared so the set drops its reference to the callback.
        animatorSet.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                animatorSet.removeAllListeners();
                childView.setEnabled(true);
            }
        });
    }

    /**
     * 显示活动的平移动画
     *
     * @param view
     * @param nextRun
     */
    public static void showActiveLayTranslationAnim(View view, Runnable nextRun) {
        // Rises from 80px below with a fade-in, overshooting to -10 by 200ms and settling at 0 by
        // 350ms; nextRun may be null and runs when the set completes.
        AnimatorSet _scaleAnimatorSet = new AnimatorSet();
        PropertyValuesHolder transUp = PropertyValuesHolder.ofFloat("translationY", 80, -10);
        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator antiSizeAnim0 = ObjectAnimator.ofPropertyValuesHolder(view, transUp, alphaValuesHolder);
        antiSizeAnim0.setInterpolator(new EaseCubicInterpolator(1000, 1, 0.57f, -0.48f, 0.11f));
        antiSizeAnim0.setDuration(200);

        ObjectAnimator backAnim0 = ObjectAnimator.ofFloat(view, "translationY", -10, 0);
        backAnim0.setStartDelay(200);
        backAnim0.setDuration(150);

        _scaleAnimatorSet.playTogether(antiSizeAnim0, backAnim0);
        _scaleAnimatorSet.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                if (nextRun != null) {
                    nextRun.run();
                }
            }
        });
        _scaleAnimatorSet.start();
    }

    /**
     * 显示移动回来的动画
     *
     * @param view
     */
    public static void showBackTranslateAnim(View view) {
        // Drops from 80px above to its place with a fade-in in 200ms, with no overshoot stage and
        // no completion callback.
        PropertyValuesHolder transUp = PropertyValuesHolder.ofFloat("translationY", -80, 0);
        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator enterAnim = ObjectAnimator.ofPropertyValuesHolder(view, transUp, alphaValuesHolder);
        enterAnim.setDuration(200);
        enterAnim.start();
    }

    /**
     * 显示金币飞翔的动画
     *
     * @param contentLayout
     * @param flyBeginView
     * @param flyEndView
     * @param imgId
     * @param nextRun
     */
    public static void showCoinFlyAnim(ViewGroup contentLayout, View flyBeginView, View flyEndView, @DrawableRes int imgId, Runnable nextRun) {
        // Any missing view returns early without running nextRun, so work chained on it does not
        // happen.
        if (contentLayout == null || flyBeginView == null || flyEndView == null) {
            return;
        }
        FlyAnimationView flyAnimationView = new FlyAnimationView(contentLayout.getContext());
        flyAnimationView.setAnimTime(600);
        // A new full-size FlyAnimationView is added to contentLayout on every call, with a 600ms
        // flight time.
        contentLayout.addView(flyAnimationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int[] flyBeginLocInScreen = new int[2];
        flyBeginView.getLocationOnScreen(flyBeginLocInScreen);
        // Begin and end points are view centers in screen coordinates: a 100px-wide view at screen
        // x 40 gives beginX = 40 + 0.5 * 100 = 90, with the int cast truncating any half pixel.
        int beginX = (int) (flyBeginLocInScreen[0] + 0.5 * flyBeginView.getWidth());
        int beginY = (int) (flyBeginLocInScreen[1] + 0.5 * flyBeginView.getHeight());
        int[] flyEndLocInScreen = new int[2];
        flyEndView.getLocationOnScreen(flyEndLocInScreen);
        int endX = (int) (flyEndLocInScreen[0] + 0.5 * flyEndView.getWidth());
        int endY = (int) (flyEndLocInScreen[1] + 0.5 * flyEndView.getHeight());
        flyAnimationView.playAnimation(beginX, beginY, endX, endY, imgId, nextRun);
    }

    /**
     * 显示新晋玩家标签进入的动画
     *
     * @param view
     */
    public static void showNewPlayerLayEnterAnim(View view) {
        // Grows to 1.2x over 500ms and stays there; the exit animation starts from that 1.2 scale.
        PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.2F);
        PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.2F);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, sX, sY);
        scaleAnimator.setDuration(500);
        scaleAnimator.start();
    }

    /**
     * 显示新晋玩家标签出去的动画
     *
     * @param view
     */
    public static void showNewPlayerLayExitAnim(View view) {
        // After a 300ms set delay, scales 1.2 to 0.9 with alpha 0 to 1 over 300ms, then 0.9 to 1
        // over 200ms, so it ends 800ms after the call.
        AnimatorSet outAnimatorSet = new AnimatorSet();
        PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.9f);
        PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.9f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator enLargeAnim = ObjectAnimator.ofPropertyValuesHolder(view, sX, sY,alpha);
        enLargeAnim.setDuration(300);

        PropertyValuesHolder backSX = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1f);
        PropertyValuesHolder backSY = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1f);
        ObjectAnimator backAnim = ObjectAnimator.ofPropertyValuesHolder(view, backSX, backSY);
        backAnim.setDuration(200);
        backAnim.setStartDelay(300);

        outAnimatorSet.setStartDelay(300);
        outAnimatorSet.playTogether(enLargeAnim, backAnim);
        outAnimatorSet.start();
    }

    /**
     * 显示新纪录标签的动画
     *
     * @param view
     */
    public static void showNewRecordAnim(View view) {
        // Lands from 150dp to the right and 150dp up at double size while fading in, all in 150ms;
        // dip2px converts the 150dp to pixels for this screen.
        int px = ScreenUtil.dip2px(150);
        PropertyValuesHolder transX = PropertyValuesHolder.ofFloat("translationX", px, 0);
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", -px, 0);
        PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 2f, 1f);
        PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 2f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator enterAnim = ObjectAnimator.ofPropertyValuesHolder(view, transX, transY, sX, sY, alpha);
        enterAnim.setDuration(150);
        enterAnim.start();

    }

    /**
     * 显示数据表的缩放动画
     *
     * @param endView
     * @param endRun
     */
    private static void showNumScaleView(View endView, Runnable beginRun, Runnable endRun) {
        // Three scale stages share one set but run in turn through their delays: 1 to 1.4 over
        // 0–150ms, 1.4 to 0.95 over 150–300ms, 0.95 to 1 over 300–400ms. beginRun fires when the
        // first stage starts and endRun when the set completes; both may be null.
        AnimatorSet _endAnimatorSet = new AnimatorSet();
        PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 1, 1.4f);
        PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 1, 1.4f);
        ObjectAnimator endAnim1 = ObjectAnimator.ofPropertyValuesHolder(endView, sX, sY);
        endAnim1.setDuration(150);
        endAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (beginRun != null) {
                    beginRun.run();
                }
                // Removed inside its own start callback so a later start of endAnim1 does not run
                // beginRun again.
                endAnim1.removeAllListeners();
            }
        });

        PropertyValuesHolder backSX = PropertyValuesHolder.ofFloat("scaleX", 1.4f, 0.95f);
        PropertyValuesHolder backSY = PropertyValuesHolder.ofFloat("scaleY", 1.4f, 0.95f);
        ObjectAnimator endAnim2 = ObjectAnimator.ofPropertyValuesHolder(endView, backSX, backSY);
        endAnim2.setStartDelay(150);
        endAnim2.setDuration(150);

        PropertyValuesHolder eSX = PropertyValuesHolder.ofFloat("scaleX", 0.95f, 1);
        PropertyValuesHolder eSY = PropertyValuesHolder.ofFloat("scaleY", 0.95f, 1);
        ObjectAnimator endAnim3 = ObjectAnimator.ofPropertyValuesHolder(endView, eSX, eSY);
        endAnim3.setDuration(100);
        endAnim3.setStartDelay(300);

        _endAnimatorSet.playTogether(endAnim1, endAnim2, endAnim3);
        _endAnimatorSet.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                if (endRun != null) {
                    endRun.run();
                }
                // Cleared after endRun so the set drops its references to the runnables.
                _endAnimatorSet.removeAllListeners();
            }
        });
        _endAnimatorSet.start();


    }

    /**
     * 显示排名的缩放动画
     *
     * @param view
     */
    public static void showRankScaleAnim(View view) {
        // Slams from 2.5x down to 0.9x in 200ms, then springs to 1x by 350ms, with no callback.
        AnimatorSet animatorSet = new AnimatorSet();
        PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 2.5f, 0.9f);
        PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 2.5f, 0.9f);
        ObjectAnimator enterAnim1 = ObjectAnimator.ofPropertyValuesHolder(view, sX, sY);
        enterAnim1.setDuration(200);

        PropertyValuesHolder backSX = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1f);
        PropertyValuesHolder backSY = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1f);
        ObjectAnimator enterAnim2 = ObjectAnimator.ofPropertyValuesHolder(view, backSX, backSY);
        enterAnim2.setStartDelay(200);
        enterAnim2.setDuration(150);
        animatorSet.playTogether(enterAnim1, enterAnim2);
        animatorSet.start();
    }

    /**
     * 显示周任务的动画
     *
     * @param view
     * @param delay
     */
    public static void showWeekTaskEnterAnim(View view, long delay) {
        showWeekTaskEnterAnim(view, delay, null);

    }

    public static void showWeekTaskEnterAnim(View view, long delay, Runnable enterAnimRun) {
        // Pops from 0.2x to 1.1x with a fade-in over 200ms, then settles to 1x by 350ms, all after
        // delay ms; enterAnimRun runs on completion and may be null, which is what the
        // two-argument overload passes.
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.1f);
        PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator enterAnim1 = ObjectAnimator.ofPropertyValuesHolder(view, sX, sY, alpha);
        enterAnim1.setDuration(200);

        PropertyValuesHolder backSX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f);
        PropertyValuesHolder backSY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f);
        ObjectAnimator enterAnim2 = ObjectAnimator.ofPropertyValuesHolder(view, backSX, backSY);
        enterAnim2.setDuration(150);
        enterAnim2.setStartDelay(200);
        enterAnimatorSet.setStartDelay(delay);
        enterAnimatorSet.playTogether(enterAnim1, enterAnim2);
        enterAnimatorSet.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                if (enterAnimRun != null) {
                    enterAnimRun.run();
                }
            }
        });
        enterAnimatorSet.start();
    }


    /**
     * 根据开始的位置开始数字添加的动画
     *
     * @param startNum
     * @param addNum
     * @param action
     */
    public static void startNumAddAnim(int startNum, int addNum, Action<Integer> action) {
        // Counts from startNum to startNum + addNum over 800ms and hands each frame's int to
        // action, e.g. 120 and 30 give values rising to 150; a negative addNum counts down, and
        // frames can skip integers.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startNum, startNum + addNum);
        valueAnimator.addUpdateListener(animation -> {
            int curValue = (int) animation.getAnimatedValue();
            if (action != null) {
                action.onAction(curValue);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both listener kinds are removed at the end so the animator drops its reference
                // to action.
                valueAnimator.removeAllListeners();
                valueAnimator.removeAllUpdateListeners();
            }

        });
        valueAnimator.setDuration(800);
        valueAnimator.start();
    }

    /**
     * 开始数字动画
     *
     * @param endView
     * @param endVal
     * @param action
     */
    public static void startNumAnim(View endView, final int endVal, Action<Integer> action, long startDelay) {
        // Null runnables give the count and scale pulse with no start or end callbacks.
        startNumAnim(endView, endVal, action, startDelay, null, null);
    }

    /**
     * 开始数字动画
     *
     * @param endView
     * @param endVal
     * @param action
     */
    public static void startNumAnim(final View endView, final int endVal, Action<Integer> action, long startDelay, Runnable beginRun, Runnable endRun) {
        // Counts from 0 to endVal over 300ms after startDelay; unlike startNumAddAnim, the start
        // value is always 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, endVal);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            Integer curValue = (Integer) animation.getAnimatedValue();
            if (action != null) {
                action.onAction(curValue);
            }
        });
        valueAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                // endVal is reported once more on completion so the displayed number finishes
                // exactly on it even if the last frame delivered an earlier value.
                if (action != null) {
                    action.onAction(endVal);
                }
                valueAnimator.removeAllListeners();
                valueAnimator.removeAllUpdateListeners();
                // The scale pulse on endView begins only after counting completes, and it receives
                // beginRun and endRun.
                showNumScaleView(endView, beginRun, endRun);
            }
        });
        valueAnimator.start();
    }

}
