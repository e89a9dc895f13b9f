/*
 * Plays a one-shot 1500 ms entrance for three item views. A single int animator counts 0 to 1500
 * and calls onAnimationUpdate on each frame, which turns that value into alpha, scale and
 * translation through fixed time windows. The two side views fade in and slide into place during 0
 * to 700. The first view stays hidden until 1000, then pops in and settles by 1300. playAnimation
 * works only once per instance; when the animation ends, all three views are reset and the
 * caller's follow-up task runs.
 */
package com.talvavia.snake.module.olgame.over.rankview.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;

public class ItemAnimationController implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Animated by doCenterViewAnim; the second and third views go through doSideViewAnim.
     */
    private View firstView;
    private View secondView;
    private View thirdView;
    /**
     * Distance in pixels that the side views start above their resting place; playAnimation sets
     * it to 90 before the first frame can read it.
     */
    private int sideVOffset;
    /**
     * Stays non-null after the first playAnimation, so it doubles as the guard that ignores repeat
     * calls.
     */
    private ValueAnimator animator;

    public ItemAnimationController(View firstView, View secondView, View thirdView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    /**
     * Maps the shared timeline to the center view. Frames before 1000 keep it invisible at 70%
     * size, so it appears only after the side views have settled at 700.
     */
    private void doCenterViewAnim(View view, int currentTime) {
        // Scaling around a point 4/5 of the way down makes the view grow mostly upward from near
        // its base.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() * 4 / 5);

        // 消失
        if (currentTime < 1000) {
            view.setAlpha(0f);
            view.setScaleX(0.7f);
            view.setScaleY(0.7f);
            return;
        }
        // 飞入
        if (currentTime < 1150) {
            // For example, currentTime 1075 gives fraction 0.5, so alpha is 0.5 and scale is 0.7 +
            // 0.2 = 0.9, overshooting to 1.1 at 1150.
            float fraction = ((float) currentTime - 1000) / 150;
            float scale = 0.7f + 0.4f * fraction;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(fraction);
            return;
        }
        // 停留
        if (currentTime < 1300) {
            // At 1225 the fraction is 0.5 and the scale is 1.05, easing the overshoot back to 1.0
            // by 1300.
            float fraction = (float) (currentTime - 1150) / 150;
            view.setAlpha(1f);
            float scale = 1.1f - 0.1f * fraction;
            view.setScaleX(scale);
            view.setScaleY(scale);
            return;
        }
        // 恢复
        resetAnim(view);
    }

    /**
     * Animates one flanking view. It starts offset half its width toward the middle and
     * sideVOffset pixels up, fades in while shrinking, then slides back to its layout position.
     */
    private void doSideViewAnim(View view, int currentTime, boolean isLeft) {
        int vOffset = -sideVOffset;
        int hOffset = -view.getWidth() / 2;
        // The base offset is negative (leftward). The left view negates it, so both side views
        // start shifted toward the center.
        hOffset = isLeft ? -hOffset : hOffset;
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() * 4 / 5);

        // 设置隐藏位置
        if (currentTime < 300) {
            view.setTranslationX(hOffset);
            view.setTranslationY(vOffset);
            // At 150 ms f is 0.5, giving alpha 0.5 and scale 1.2; at 0 the view is transparent at
            // 1.4 times its size.
            float f = (float) currentTime / 300;
            view.setAlpha(f);
            float scale = 1 + 0.4f * (1 - f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            return;
        }

        // 进入过程
        if (currentTime < 700) {
            view.setAlpha(1);
            view.setScaleX(1);
            view.setScaleY(1);
            // 插入变换过程
            float fraction = (float) (currentTime - 300) / 400;
            // Linear slide: at 500 the fraction is 0.5, so the view sits half its starting offset
            // away on both axes.
            view.setTranslationX((1 - fraction) * hOffset);
            view.setTranslationY((1 - fraction) * vOffset);
            return;
        }
        // 恢复
        resetAnim(view);
    }

    /**
     * Restores the neutral transform. It runs on every frame past a view's last phase and again on
     * completion, so a skipped final frame cannot leave a partial transform behind.
     */
    private void resetAnim(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer between 0 and 1500, already shaped by the custom interpolator.
        int currentTime = (int) animation.getAnimatedValue();

        // Skips frames until the views have been measured, since the pivots and horizontal offsets
        // are computed from getWidth.
        if (firstView.getWidth() == 0 || secondView.getWidth() == 0) {
            return;
        }
        doSideViewAnim(secondView, currentTime, true);
        doSideViewAnim(thirdView, currentTime, false);

        doCenterViewAnim(firstView, currentTime);
    }

    public void playAnimation(final Runnable nextTask){
        if (animator != null) {
            return;
        }
        sideVOffset = 90;
        // The animated value is in milliseconds of the timeline, matching the duration, so the
        // phase thresholds read directly as times.
        animator = ObjectAnimator.ofInt(new int[]{0, 1500});
        animator.setDuration(1500);
        animator.setRepeatCount(0);
        // Before 66% of the run, the output is input minus input times (1 - input / 0.66) squared.
        // Early frames lag behind the clock and catch up exactly at 0.66; after that it is linear.
        // For example, input 0.33 gives 0.2475, an animated value of about 371.
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (Float.compare(input, 0.66f) < 0) {
                    float p = input / 0.66f;
                    float d = (Float.compare(p, 1f) < 0) ? p : 1f;
                    return input - input * (1f - d) * (1f - d);
                }
                return input;
            }
        });
        animator.addUpdateListener(this);
        // On completion all three views are forced to their neutral state before nextTask runs, so
        // the caller continues from settled views.
        animator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                resetAnim(firstView);
                resetAnim(secondView);
                resetAnim(thirdView);
                if (nextTask != null){
                    nextTask.run();
                }
            }
        });
        animator.start();
    }

}
