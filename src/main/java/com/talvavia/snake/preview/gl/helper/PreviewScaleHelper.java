/*
 * Animates a view's scaleX and scaleY between 1 and a factor in either direction, using four
 * ObjectAnimators built once. Builder collects the settings, rejects a missing view, and calls
 * initAttributes, which sets the starting scale, creates the expand pair (1→factor) and shrink
 * pair (factor→1), and sets the pivots. Callers then start one pair at a time with startExpandAnim
 * or startShrinkAnim. All four animators share one listener that maintains isPlaying.
 */
package com.talvavia.snake.preview.gl.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

public class PreviewScaleHelper {

    /**
     * Overwritten by initAttributes before any animator is configured, so the animators use the
     * Builder's scaleDuration.
     */
    private long duration = 2 * 1000;
    private final LinearInterpolator interpolator = new LinearInterpolator();
    private ObjectAnimator expandXAnimator;
    private ObjectAnimator expandYAnimator;
    private ObjectAnimator shrinkXAnimator;
    private ObjectAnimator shrinkYAnimator;
    private Animator.AnimatorListener listener;
    private View scaledView;
    private boolean isPlaying;

    /**
     * Created once and shared by all four animators, so isPlaying reflects the most recent start
     * or end event among them.
     */
    private Animator.AnimatorListener getListener() {
        if (listener == null) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isPlaying = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isPlaying = false;
                }
            };
        }
        return listener;
    }

    private void initAnimator(final ObjectAnimator animator) {
        animator.setDuration(duration);
        animator.addListener(getListener());
        animator.setInterpolator(interpolator);
    }

    private void initAttributes(float factor, float xCenter, float yCenter, boolean restoreScale, long duration) {
        this.duration = duration;
        // True places the view at factor, ready for a shrink. False places it at 1, ready for an
        // expand.
        if (restoreScale) {
            scaledView.setScaleX(factor);
            scaledView.setScaleY(factor);
        } else {
            scaledView.setScaleX(1f);
            scaledView.setScaleY(1f);
        }

        expandXAnimator = ObjectAnimator.ofFloat(this.scaledView, "scaleX", 1f, factor);
        expandYAnimator = ObjectAnimator.ofFloat(this.scaledView, "scaleY", 1f, factor);
        shrinkXAnimator = ObjectAnimator.ofFloat(this.scaledView, "scaleX", factor, 1f);
        shrinkYAnimator = ObjectAnimator.ofFloat(this.scaledView, "scaleY", factor, 1f);

        initAnimator(expandXAnimator);
        initAnimator(expandYAnimator);
        initAnimator(shrinkXAnimator);
        initAnimator(shrinkYAnimator);

        // Positive values are pixel pivots. Otherwise x is centered after layout and y is pinned
        // to the top edge (0).
        if (xCenter > 0) {
            scaledView.setPivotX(xCenter);
        } else {
            // Posted because the measured width is 0 before layout. For example, width 300 gives
            // pivotX 150, and scaleX is then set again to its starting value.
            scaledView.post(()->{
                int width = scaledView.getMeasuredWidth();
                scaledView.setPivotX(width * 0.5f);
                if (restoreScale) {
                    scaledView.setScaleX(factor);
                } else {
                    scaledView.setScaleX(1f);
                }
            });
        }
        if (yCenter > 0) {
            scaledView.setPivotY(yCenter);
        } else {
            scaledView.setPivotY(0);
        }
    }

    /**
     * Needs initAttributes to have created the animators, which build guarantees.
     */
    public void startExpandAnim() {
        expandXAnimator.start();
        expandYAnimator.start();
    }

    public void startShrinkAnim() {
        shrinkXAnimator.start();
        shrinkYAnimator.start();
    }

    private PreviewScaleHelper(@NonNull View scaledView) {
        this.scaledView = scaledView;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public static class Builder {

        private View targetView;
        /**
         * Left at 0 if scaleFactor is never called, in which case expanding animates from 1 down
         * to 0.
         */
        private float factor;
        private float pivotX = 0;
        private float pivotY = 0;
        private long scaleDuration = 2 * 1000;
        private boolean initScaleState;

        public PreviewScaleHelper.Builder scaleView(@NonNull View scaledView) {
            this.targetView = scaledView;
            return this;
        }

        public PreviewScaleHelper.Builder scaleFactor(float factor) {
            this.factor = factor;
            return this;
        }

        /**
         * 调整每次动画在放大/缩小状态
         * <p>
         * true：初始化成放大状态，动画从缩小开始
         * false：初始化成缩小状态，动画从放大开始
         */
        public PreviewScaleHelper.Builder enableScaleState(boolean restoreScale) {
            this.initScaleState = restoreScale;
            return this;
        }

        public PreviewScaleHelper.Builder pivotX(float pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        public PreviewScaleHelper.Builder pivotY(float pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public PreviewScaleHelper.Builder scaleDuration(long duration) {
            this.scaleDuration = duration;
            return this;
        }

        public PreviewScaleHelper build() {
            // Only the view is validated. The factor, pivots and duration are used as given.
            if (targetView == null) {
                throw new IllegalArgumentException("ScaleView must not be NULL");
            }

            PreviewScaleHelper helper = new PreviewScaleHelper(targetView);
            helper.initAttributes(factor, pivotX, pivotY, initScaleState, scaleDuration);
            return helper;
        }
    }
}
