/*
 * Provides static view animations for a transition in which a material image fades or shrinks away
 * and a whole image, its name and other views then fade and scale in. The shared constants set the
 * durations in milliseconds. Most methods draw the view on a hardware layer while animating. In
 * the end listener they post the reset back to no layer through a Handler, so the reset runs on a
 * later turn of the message loop rather than inside the animation callback. These methods must
 * therefore be called on a thread with a Looper, because new Handler() requires one.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

public class ValuableMaterialAnimController {
    /**
     * Durations are in milliseconds. The move animation also uses MaterialToWholeMoveTime and
     * MaterialToWholeDisappearTime as thresholds on its animated value.
     */
    final static int MaterialToWholeDisappearTime = 250;
    final static int MaterialToWholeMoveTime = 350;
    final static int MaterialToWholeAppearTime = 150;
    final static int WholeAppearTimeAfterMaterialDisappear = 200;

    public static void playMaterialDisappearAnimation(final LottieBaseView lottieAnimationView) {
        // This overload fades a Lottie view over MaterialToWholeDisappearTime and cancels its
        // animation once faded, so the hidden view stops playing.
        playMaterialDisappearAnimation(lottieAnimationView, MaterialToWholeDisappearTime, () -> lottieAnimationView.cancelAnimation());
    }

    public static void playMaterialDisappearAnimation(final View view, int duration, final Runnable finishTask) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        // fillAfter keeps the final zero alpha applied until the end listener sets the view GONE,
        // so the view does not jump back to full opacity in between.
        animation.setFillAfter(true);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finishTask is optional, and it runs before the view is hidden.
                if (finishTask != null) {
                    finishTask.run();
                }

                view.setVisibility(View.GONE);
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
        view.startAnimation(animation);
    }

    public static void playMaterialMoveAnimation(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(MaterialToWholeMoveTime);
        animator.setDuration(MaterialToWholeMoveTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // 执行动画改变时的回调
            public void onAnimationUpdate(ValueAnimator animation) {
                float vFloat = (float) animation.getAnimatedValue();

                // 1.alpha
                if (Float.compare(vFloat, MaterialToWholeMoveTime) <= 0) {
                    view.setAlpha(1f);
                } else {
                    float alphaValue = 1 - (vFloat - MaterialToWholeMoveTime) / 0f;
                    view.setAlpha(alphaValue);
                }

                // 2.setScaleX()
                view.setPivotX(view.getWidth() / 2);
                view.setPivotY(view.getHeight() / 2);
                // Scale stays at 1 until the value reaches 350 - 250 = 100, then falls linearly.
                // For example, a value of 225 gives 1 - 125 / 250 = 0.5.
                if (Float.compare(vFloat, MaterialToWholeMoveTime - MaterialToWholeDisappearTime) < 0) {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                } else {
                    float valueScale = 1 - (vFloat - (MaterialToWholeMoveTime - MaterialToWholeDisappearTime)) / MaterialToWholeDisappearTime;
                    view.setScaleX(valueScale);
                    view.setScaleY(valueScale);
                }

                // 3.setTranslationY();
                if (Float.compare(vFloat, MaterialToWholeMoveTime - MaterialToWholeDisappearTime) > 0) {
                    float valueTranslationY = ScreenUtil.dip2px(170f) * ((vFloat - (MaterialToWholeMoveTime - MaterialToWholeDisappearTime)) / MaterialToWholeDisappearTime);
                    view.setTranslationY(valueTranslationY);
                }
            }
        });
        animator.addListener(new AnimatoCompleteCallback() {
            // 动画完成的回调
            public void onComplete(Animator animation) {
                // The view is set GONE at the end, but its scale and translation are not reset, so
                // reusing the view requires restoring them first.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    // 大图出现
    public static void playWholeImageAppearAnimation(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(MaterialToWholeAppearTime);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(MaterialToWholeAppearTime);

        // Fades from 0.3 to full alpha while scaling up from half size about the view's own
        // centre, both over MaterialToWholeAppearTime. The true argument makes both animations
        // share the set's interpolator.
        AnimationSet aniSet = new AnimationSet(true);
        aniSet.addAnimation(alphaAnimation);
        aniSet.addAnimation(scaleAnimation);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        aniSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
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
        view.startAnimation(aniSet);
    }

    // 大图名字出现
    public static void playWholeNameAppearAnimation(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);

        // Starts half the view's own height above its place and slides down in 150 ms, while the
        // fade runs for 400 ms. The name is therefore in position well before it is fully opaque.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(MaterialToWholeAppearTime);

        AnimationSet aniSet = new AnimationSet(true);
        aniSet.addAnimation(alphaAnimation);
        aniSet.addAnimation(translateAnimation);

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        aniSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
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
        view.startAnimation(aniSet);
    }

    public static void playWholeOtherAppearAnimation(final View view) {
        // A plain fade-in over MaterialToWholeAppearTime, with no scaling or movement.
        AlphaAnimation otherImgAnimation = new AlphaAnimation(0.0f, 1.0f);
        otherImgAnimation.setDuration(MaterialToWholeAppearTime);

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        otherImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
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
        view.startAnimation(otherImgAnimation);
    }
}
