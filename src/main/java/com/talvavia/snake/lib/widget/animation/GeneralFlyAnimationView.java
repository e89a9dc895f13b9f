/*
 * Flies caller-supplied views in straight lines from their own positions to one target point,
 * shrinking and fading them on the way, and removes itself once all have finished. The constructor
 * places each item's view at its screenX/screenY through margins; play stores the finish callback
 * and posts playAnimation, which starts one animator per FlyItem. A shared counter in
 * playAnimation counts completions and, when it reaches the number of items, detaches this view
 * from its parent and runs the stored callback.
 */
package com.talvavia.snake.lib.widget.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GeneralFlyAnimationView extends FrameLayout {
    private List<View> flyViews;
    private Runnable finishCallnack;
    private List<FlyItem> items;

    /**
     * One flying view with its start offset in this layout and its start delay; play draws path
     * relative to the view's starting position.
     */
    public static class FlyItem {
        public View view;
        public int screenX;
        public int screenY;
        public int delay;
        public Path path = new Path();

        public void play(int targetX, int targetY, int duration, final AnimatoCompleteCallback callback) {
            // Offset that lands the view's centre on the target: screenX 100, width 40 and targetX
            // 300 give x = 180, moving the left edge to 280 and the centre to 300.
            int x = targetX - screenX - view.getWidth() / 2;
            int y = targetY - screenY - view.getHeight() / 2;

            path.moveTo(0, 0);
            path.lineTo(x, y);

            playSingleCoinAnimation(view, path, delay, duration, callback);
        }
    }

    /**
     * Items without a view are skipped; each view is added at its current width and height, offset
     * by screenX and screenY.
     */
    public GeneralFlyAnimationView(@NonNull Context context, List<FlyItem> items) {
        super(context);

        this.items = items;
        flyViews = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).view != null) {
                LayoutParams layoutParams = new LayoutParams(items.get(i).view.getWidth(), items.get(i).view.getHeight());
                layoutParams.leftMargin = items.get(i).screenX;
                layoutParams.topMargin = items.get(i).screenY;

                addView(items.get(i).view, layoutParams);
                flyViews.add(items.get(i).view);
            }
        }
    }

    private void playAnimation(int targetX, int targetY, final int time) {
        // Counts finished items across the callbacks; the one that brings the count to
        // items.size() triggers removal and the callback.
        final AtomicInteger completedCount = new AtomicInteger();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).play(targetX, targetY, time, new AnimatoCompleteCallback() {
                @Override
                public void onComplete(Animator animation) {
                    int count = completedCount.addAndGet(1);
                    if (count >= items.size()) {
                        // 所有的动画都播完，移除视图，并回调成功了
                        try {
                            // Removal errors are caught and printed so the finish callback still
                            // runs.
                            if (getParent() != null && getParent() instanceof ViewGroup) {
                                ((ViewGroup) getParent()).removeView(GeneralFlyAnimationView.this);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (finishCallnack != null) {
                            finishCallnack.run();
                        }
                    }
                }
            });
        }
    }

    private static void playSingleCoinAnimation(final View flyView, Path path1, int delay, int time, final AnimatoCompleteCallback callback) {
        final PathMeasure mPathMeasure = new PathMeasure(path1, false);
        final float totalLength = mPathMeasure.getLength();

        //让金币缩小淡化
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, totalLength);

        valueAnimator.setStartDelay(delay);
        valueAnimator.setDuration(time);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            float[] currentPosition = new float[2];

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //flyView也可以加缩放淡化等其他属性
                flyView.setVisibility(VISIBLE);
                float value = (Float) animation.getAnimatedValue();
                mPathMeasure.getPosTan(value, currentPosition, null);
                flyView.setTranslationX(currentPosition[0]);
                flyView.setTranslationY(currentPosition[1]);

                //让金币缩小淡化
                if (totalLength != 0) {
                    // Scale falls linearly from 1 at the start to 0.5 at the end of the path, 0.75
                    // halfway; the zero-length check avoids dividing by zero.
                    float progress = 1 - value / (2f * totalLength);
                    flyView.setScaleX(progress);
                    flyView.setScaleY(progress);
                    flyView.setPivotX(flyView.getWidth() / 2);
                    flyView.setPivotY(flyView.getHeight() / 2);
                }
                float alpha = 1;
                // Fully opaque for the first 90% of the distance, then alpha falls linearly to 0
                // over the last 10%: with length 200, value 190 gives 0.5.
                if (value < totalLength * 9f / 10 || value == 0) {
                    alpha = 1;
                } else if (value < totalLength) {
                    alpha = (totalLength - value) * 10 / totalLength;
                    if (alpha < 0 || alpha > 1) {
                        alpha = 1;
                    }
                } else {
                    alpha = 0;
                }
                flyView.setAlpha(alpha);
            }
        });
        valueAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                flyView.setVisibility(GONE);
                if (callback != null) {
                    // The animator is not passed on; callers receive null.
                    callback.onComplete(null);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Stores finishCallnack for the completion counter and defers the start with post; calling
     * again before completion replaces the stored callback.
     */
    public void play(int targetX, int targetY, int time, Runnable finishCallnack) {
        this.finishCallnack = finishCallnack;
        post(()->{
            playAnimation(targetX, targetY, time);
        });
    }
}
