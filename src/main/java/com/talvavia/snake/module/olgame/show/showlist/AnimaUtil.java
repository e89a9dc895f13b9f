/*
 * Plays an entrance animation on a view. On low-performance devices the view is hidden and then
 * shown again 150 ms later with no animation. On other devices three value animators run in one
 * AnimatorSet: a scale from SKIN_SCALE_START down to SKIN_SCALE_MID and a fade from 0 to 1 run
 * together, then a short scale from MID to SKIN_SCALE_END. Each frame, the update listeners write
 * scale and alpha straight onto the view.
 */
package com.talvavia.snake.module.olgame.show.showlist;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;

public class AnimaUtil {

    /**
     * These are public, non-final statics, and they are read on every call. With the values here,
     * the view shrinks from 1.5 to 0.9 over 400 ms and then grows from 0.9 to 1 over 150 ms, so
     * the animation takes 550 ms in total.
     */
    public static float SKIN_SCALE_START = 1.5f;
    public static float SKIN_SCALE_MID = 0.9f;
    public static float SKIN_SCALE_END = 1;
    public static int SKIN_SCALE_TIME1 = 400;
    public static int SKIN_SCALE_TIME2 = 150;

    public static void playSkinAnimation(View target, Runnable anima_end_callback) {
        LogUtils.e("occc", "playSkinAnimation: ");

        //低性能机直接手动杀死动画
        if (AppSettingConfig.isLowPerformance()) {
            // INVISIBLE keeps the view's layout space, so the layout does not shift when the
            // delayed post makes the view visible again.
            target.setVisibility(View.INVISIBLE);
            MainHandlerUtil.postDelay(()->{target.setVisibility(View.VISIBLE);}, 150L);
        } else {
            // The view stays GONE until the first update of scaleAnim1 makes it visible, so it is
            // never drawn at full size before the animation begins.
            target.setVisibility(View.GONE);
            AnimatorSet animator = new AnimatorSet();
            // An interpolator set on an AnimatorSet is passed to all of its child animations. With
            // a linear rate, the view is at scale 1.2 and alpha 0.5 at 200 ms.
            animator.setInterpolator(new LinearInterpolator());

            final ValueAnimator scaleAnim1;
            final ValueAnimator alpha;
            final ValueAnimator scaleAnim;

            scaleAnim1 = ValueAnimator.ofFloat(SKIN_SCALE_START, SKIN_SCALE_MID);
            scaleAnim1.setDuration(SKIN_SCALE_TIME1);
            scaleAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    target.setVisibility(View.VISIBLE);
                    float value = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                    // The pivot is recomputed from the current size on every frame, so the scale
                    // always stays centred even if the view is laid out again mid-animation.
                    target.setPivotX(target.getWidth() / 2);
                    target.setPivotY(target.getHeight() / 2);
                    target.setScaleX(value);
                    target.setScaleY(value);
                }
            });

            alpha = ValueAnimator.ofFloat(0, 1);
            alpha.setDuration(SKIN_SCALE_TIME1);
            alpha.addUpdateListener(valueAnimator -> target.setAlpha(Float.parseFloat(valueAnimator.getAnimatedValue().toString())));

            scaleAnim = ValueAnimator.ofFloat(SKIN_SCALE_MID, SKIN_SCALE_END);
            // All three animators are started together by playTogether. This delay, equal to
            // SKIN_SCALE_TIME1, makes the second scale begin just as the first scale and the fade
            // end.
            scaleAnim.setStartDelay(SKIN_SCALE_TIME1);
            scaleAnim.setDuration(SKIN_SCALE_TIME2);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                    target.setPivotX(target.getWidth() / 2);
                    target.setPivotY(target.getHeight() / 2);
                    target.setScaleX(value);
                    target.setScaleY(value);
                }
            });

            animator.playTogether(scaleAnim1, alpha, scaleAnim);
            animator.start();
            // When the set finishes, every update listener and the set's own listeners are
            // removed, so the animators no longer reference the target view.
            animator.addListener(new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    scaleAnim1.removeAllUpdateListeners();
                    alpha.removeAllUpdateListeners();
                    scaleAnim.removeAllUpdateListeners();
                    animator.removeAllListeners();
                }
            });

            if (anima_end_callback != null) {
                anima_end_callback.run();
            }
        }
    }
}
