/*
 * Holds static helpers that play entrance animations on plain views and reward animations on
 * Lottie and SVGA views. playAlphaShowAnim fades and scales a view in from its centre on a
 * hardware layer. playRewardLottie loads a Lottie asset, plays it once or in a loop, and guards
 * the optional callback with a 1500 ms start timeout, so that callback fires at most once. The
 * public one-shot and repeat methods only choose the looping mode.
 */
package com.talvavia.snake.module.reward.rewardLottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.opensource.svgaplayer.SVGACallback;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

import java.util.concurrent.atomic.AtomicBoolean;

public class GeneralAnimationUtil {
    public static void playAlphaShowAnim(View view, int time) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(time);
        // Scales from 0 to 1 around the pivot at 50% of the view's own width and height, so the
        // view grows from its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(time);
        // true makes the alpha and scale children share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        // 设置 Layer 类型为硬件加速
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后恢复 layer 类型
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);
    }

    //使用属性动画实现渐变动画
    public static void playAlphaShowAnimimator(View view, int time) {
        // With a single value, the animator runs from 0 to that value, so alpha goes from 0 to 1.
        ValueAnimator va = ValueAnimator.ofFloat(1);
        va.setDuration(time);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                view.setAlpha(alpha);
            }
        });
        va.start();
    }

    private static void playRewardLottie(LottieBaseView lottieAnimationView, String jsonPath, String imgPath
            , boolean once, AnimatoCompleteCallback callback) {
        lottieAnimationView.setAnimation(jsonPath);
        lottieAnimationView.setImageAssetsFolder(imgPath);
        // A repeat count of 0 plays once; -1 loops without end.
        if (once) {
            lottieAnimationView.setRepeatCount(0);
        } else {
            lottieAnimationView.setRepeatCount(-1);
        }
        // animStart cancels the timeout once playback begins; completed makes sure the timeout and
        // the real end deliver at most one callback between them.
        AtomicBoolean animStart = new AtomicBoolean(false);
        AtomicBoolean completed = new AtomicBoolean(false);
        Runnable timeOutRunnable = () -> {
            // Fires only if playback never started, and it passes a null animator.
            if (callback != null && !animStart.get() && !completed.getAndSet(true)) {
                callback.onComplete(null);
            }
        };
        lottieAnimationView.addAnimatorListener(new AnimatoCompleteCallback() {
            @Override
            public void onAnimationStart(Animator animation) {
                animStart.set(true);
                lottieAnimationView.removeCallbacks(timeOutRunnable);
            }

            @Override
            public void onComplete(Animator animation) {
                if (callback != null && !completed.getAndSet(true)) {
                    callback.onComplete(animation);
                }
            }
        });
        lottieAnimationView.playAnimation();
        int READY_PLAY_DELAY = 1500;
        // For example, if playback starts at 100 ms, the timeout is removed; if it has not started
        // by 1500 ms, the callback gets onComplete(null).
        lottieAnimationView.postDelayed(timeOutRunnable, READY_PLAY_DELAY);
    }

    public static void playSvga(SVGABaseView svgaBaseView, String svgaPath, AnimatoCompleteCallback callback) {
        svgaBaseView.loadFromAsset(svgaPath);
        // The callback is set after loading, and only onFinished is forwarded, with a null
        // animator.
        svgaBaseView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onComplete(null);
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    public static void playRewardOnShot(LottieBaseView lottieAnimationView, String jsonPath, String imgPath, AnimatoCompleteCallback callback) {
        playRewardLottie(lottieAnimationView, jsonPath, imgPath, true, callback);
    }

    public static void playRewardRepeat(LottieBaseView lottieAnimationView, String jsonPath, String imgPath) {
        playRewardLottie(lottieAnimationView, jsonPath, imgPath, false, null);
    }
}
