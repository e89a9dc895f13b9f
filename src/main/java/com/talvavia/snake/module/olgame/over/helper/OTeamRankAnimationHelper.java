/*
 * Static helpers that play one-off animations on views of the game-over rank screen. One is a
 * rotating, pulsing halo built with the view Animation framework; the others are fade, pop, combo,
 * slide and width-expand effects built with property animators. Most helpers make the view visible
 * first. Where a Runnable is given, it runs in the completion callback after the animator's
 * listeners are removed. No state is kept between calls.
 */
package com.talvavia.snake.module.olgame.over.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.talvavia.ad.utils.ScreenUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ContextUtil;

public class OTeamRankAnimationHelper {


    /**
     * 段位光环增加
     */
    public static void showAddQualifyLightAnim(View add_qualify_light_iv) {
        // The halo is shown only while the set runs; the end listener below hides it again.
        add_qualify_light_iv.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);

        // Every part ends at 4000 ms: rotation runs 0–4000, shrink 0–800, grow 800–2400, second
        // shrink 2400–4000, first fade 0–2000 and second fade 2000–4000.
        RotateAnimation rotateAnimation = new RotateAnimation(-60, 60,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(4000);
        animationSet.addAnimation(rotateAnimation);

        int ANIMATION_SCALE_1 = 800;
        // 先缩小
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(ANIMATION_SCALE_1);
        animationSet.addAnimation(scaleAnimation);

        // 放大
        int ANIMATION_SCALE_2 = 1600;
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation2.setDuration(ANIMATION_SCALE_2);
        // Offsets start each scale step only after the previous one's duration, so the steps play
        // one after another rather than together.
        scaleAnimation2.setStartOffset(ANIMATION_SCALE_1);
        animationSet.addAnimation(scaleAnimation2);

        // 缩小
        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation3.setDuration(ANIMATION_SCALE_2);
        scaleAnimation3.setStartOffset(ANIMATION_SCALE_1 + ANIMATION_SCALE_2);
        animationSet.addAnimation(scaleAnimation3);

        int ANIMATION_ALPHA = 2000;
        // 由暗到亮
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.5f);
        alphaAnimation.setDuration(ANIMATION_ALPHA);
        animationSet.addAnimation(alphaAnimation);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.5f, 0.5f);
        alphaAnimation2.setDuration(ANIMATION_ALPHA);
        alphaAnimation2.setStartOffset(ANIMATION_ALPHA);
        animationSet.addAnimation(alphaAnimation2);

        // The set was created with shareInterpolator true, so this interpolator replaces each
        // child's own.
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        add_qualify_light_iv.startAnimation(animationSet);

        // The listener is attached after startAnimation, which only schedules the run for the next
        // draw pass, so the end callback is still delivered.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the halo once the whole 4000 ms set finishes.
                add_qualify_light_iv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * 展示渐显的动画 -- 提示 连击
     */
    public static void startAlphaAnim(View view, int animationDuringTime, final Runnable runnable) {
        view.setVisibility(View.VISIBLE);

        // 展示动画
        final ObjectAnimator mAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        mAnimatorAlpha.setDuration(animationDuringTime);
        mAnimatorAlpha.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animator) {
                // Listeners are cleared first, so the animator keeps no callback if it is started
                // again.
                mAnimatorAlpha.removeAllListeners();
                if (null != runnable) {
                    runnable.run();
                }
            }
        });
        mAnimatorAlpha.start();
    }

    /**
     * Unlike the other helpers, this one does not change visibility, so the caller must make the
     * view visible. Scale and fade finish at 400 ms while the 120-degree turn runs to 1000 ms. The
     * runnable therefore fires when the longer rotation ends.
     */
    public static void startComboAnim(final View view, final Runnable runnable) {
        // 展示动画
        final ObjectAnimator mAnimatorScale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1),
                PropertyValuesHolder.ofFloat("alpha", 0, 1)

        );
        mAnimatorScale.setDuration(400);

        final ObjectAnimator mAnimatorRotation = ObjectAnimator.ofFloat(view, "rotation", 0, 120);
        mAnimatorRotation.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(mAnimatorScale, mAnimatorRotation);
        animatorSet.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animator) {
                animatorSet.removeAllListeners();
                if (null != runnable) {
                    runnable.run();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 展示弹跳缩放的动画
     */
    public static void startScaleAnim(View view) {
        view.setVisibility(View.VISIBLE);

        // 展示动画
        final ObjectAnimator mAnimatorScale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0, 1, 0.75f, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1, 0.75f, 1));
        mAnimatorScale.setDuration(200);
        mAnimatorScale.start();
    }

    /**
     * 展示一段移动的动画
     */
    public static void startTranslateAnim(View view, Context context, final Runnable animatoCompleteCallback) {
        view.setVisibility(View.VISIBLE);

        // Slides left by 118 dp, converted to pixels using the Activity found from context, over
        // 350 ms. Because translationX starts at 0, a view that is already shifted jumps back
        // before sliding.
        final ObjectAnimator mAnimatorTranslateX = ObjectAnimator.ofFloat(view, "translationX", 0,
                -ScreenUtil.dip2px(ContextUtil.scanActivity(context), 118));
        mAnimatorTranslateX.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animator) {
                mAnimatorTranslateX.removeAllListeners();
                if (null != animatoCompleteCallback) {
                    animatoCompleteCallback.run();
                }
            }
        });
        mAnimatorTranslateX.setDuration(350);
        mAnimatorTranslateX.start();
    }

    /**
     * 展示渐显的动画 -- 提示 连击
     */
    public static void startAlphaAnim(View view, int animationDuringTime) {
        // Overload with no completion callback.
        startAlphaAnim(view, animationDuringTime, null);
    }

    /**
     * 横向展开view宽度的动画
     */
    public static void startHorizontalExpandAnim(final View view, final Runnable runnable, final int animationDuringTime) {
        // Deferred with post so that the view has been measured. The measured width is read once
        // and used as the full target width.
        view.post(() -> {
            int realWidth = view.getMeasuredWidth(); // 真实宽度

            int repeatCount = 1;

            // With a single value, ofFloat animates from 0 to that value, so the animated fraction
            // runs from 0 to 1.
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(repeatCount).setDuration(animationDuringTime);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addListener(new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animator) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.removeAllListeners();

                    if (null != runnable) {
                        runnable.run();
                    }
                }
            });
            valueAnimator.addUpdateListener(animation -> {
                // The view is made visible on the first update, when its width has already been
                // set near 0.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }

                // 计算出进度
                float value = (float) animation.getAnimatedValue();

                // 修改宽度
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The width follows the fraction: a 300 px measured width at value 0.5 becomes 150
                // px, and at the end it equals the measured width.
                layoutParams.width = (int) (realWidth * value);
                view.setLayoutParams(layoutParams);
            });
            valueAnimator.start();
        });
    }
}
