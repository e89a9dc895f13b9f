/*
 * Flies copies of one image along a curved path from one point to another, then runs a completion
 * callback. The static play methods add a new instance filling the given container, fly it from
 * the centre of one view to the centre of another, and remove it before calling the caller's
 * callback. Each public playAnimation builds one quadratic Bezier path and hands it to the private
 * playAnimation, which moves one image view per ValueAnimator by walking the path with PathMeasure
 * and writing the position into its translation. Batch variants fly all five views with staggered
 * starts, single variants one view chosen in turn; the finish callback is posted on a totalTime
 * timer instead of being tied to the animators' end.
 */
package com.talvavia.snake.lib.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.cmppay.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class FlyAnimationView extends FrameLayout{
    /**
     * Filled with five views by initView; list order sets the stagger in the batch animation and
     * is rotated by playSingleAnimation.
     */
    private List<ImageView> flyViews;
    private ImageView currencyFlyImg1;
    private ImageView currencyFlyImg2;
    private ImageView currencyFlyImg3;
    private ImageView currencyFlyImg4;
    private ImageView currencyFlyImg5;

    /**
     * Milliseconds for each flight and for the delay before the finish callback; read when a play
     * call starts, so setAnimTime affects only later calls.
     */
    private int totalTime = 1000;

    /**
     * Both constructors call this, so flyViews always holds five entries before any play method
     * runs.
     */
    private void initView() {
        inflate(getContext(), R.layout.currency_fly_anim_view, this);
        currencyFlyImg1 = findViewById(R.id.currency_fly_img1);
        currencyFlyImg2 = findViewById(R.id.currency_fly_img2);
        currencyFlyImg3 = findViewById(R.id.currency_fly_img3);
        currencyFlyImg4 = findViewById(R.id.currency_fly_img4);
        currencyFlyImg5 = findViewById(R.id.currency_fly_img5);
        flyViews = new ArrayList<>();
        flyViews.add(currencyFlyImg1);
        flyViews.add(currencyFlyImg2);
        flyViews.add(currencyFlyImg3);
        flyViews.add(currencyFlyImg4);
        flyViews.add(currencyFlyImg5);

    }




    public FlyAnimationView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Returns silently if any of the three views is null. Otherwise, in a posted task, adds a new
     * overlay filling addInView, plays the batch animation between the centres of from and toView,
     * then removes the overlay and runs finishCallnack if it is non-null.
     */
    public static void play(final ViewGroup addInView, final View from, final View toView, @DrawableRes final int resId, final Runnable finishCallnack) {
        if (addInView == null || from == null || toView == null) {
            return;
        }
        MainHandlerUtil.post(() -> {
            FlyAnimationView flyAnimationView = new FlyAnimationView(addInView.getContext());
            addInView.addView(flyAnimationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flyAnimationView.playAnimation(from, toView, resId, () -> {
                addInView.removeView(flyAnimationView);
                if (finishCallnack != null) {
                    finishCallnack.run();
                }
            });
        });

    }

    public FlyAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void playAnimation(int srcX, int srcY, int targetX, int targetY, @DrawableRes int resId, Runnable finishCallnack) {


        // Control point of the curve: the midpoint pulled back by a quarter of the distance on
        // each axis. For src (0,0) and target (400,200) the midpoint is (200,100) and the control
        // point (100,50), so the path bows toward smaller x and y whichever way it travels.
        int tempX = (targetX + srcX) / 2 - Math.abs(targetX - srcX) / 4;
        int tempY = (targetY + srcY) / 2 - Math.abs(targetY - srcY) / 4;

        Path path1 = new Path();
        path1.moveTo(srcX, srcY);
        path1.quadTo(tempX, tempY, targetX, targetY);
        for (int i = 0; i < flyViews.size(); i++) {
            ImageView imageView = flyViews.get(i);

            ImageLoaderUtil.loadNormalImage(resId, imageView);
            // Stagger each view's start
            int delay = 100 * i;
            // Cutting the duration by the delay makes every flight end at totalTime: with 1000 ms
            // the fifth view (i = 4) waits 400 ms and flies 600 ms. A totalTime below 400 would
            // give it a negative duration, which ValueAnimator.setDuration rejects.
            int duration = totalTime - delay;
            playAnimation(imageView, path1, delay, duration);
        }

        // Scheduled totalTime after this call rather than hooked to the animators' end events.
        MainHandlerUtil.postDelay(finishCallnack, totalTime);
    }


    /**
     * Play only one image
     */
    public void playSingleAnimation(int srcX, int srcY, int targetX, int targetY, @DrawableRes int resId, Runnable finishCallnack) {

        int tempX = (targetX + srcX) / 2 - Math.abs(targetX - srcX) / 4;
        int tempY = (targetY + srcY) / 2 - Math.abs(targetY - srcY) / 4;

        Path path1 = new Path();
        path1.moveTo(srcX, srcY);
        path1.quadTo(tempX, tempY, targetX, targetY);

        // Moves the front view to the back, so consecutive calls use the five views in turn and a
        // new flight does not reuse the view started by the previous call.
        ImageView imageView = flyViews.remove(0);
        flyViews.add(imageView);

        ImageLoaderUtil.loadNormalImage(resId, imageView);
        int delay = 0;
        //Total animation time
        int duration = totalTime;
        playAnimation(imageView, path1, delay, duration);
        MainHandlerUtil.postDelay(finishCallnack, totalTime);
    }

    /**
     * Sets every flying view to length by length pixels; relies on each view already having layout
     * params from the inflated layout.
     */
    public void setFlyViewSize(int length) {
        for (ImageView imageView : flyViews) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = length;
            layoutParams.height = length;
            imageView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Same flow as the resource-id play, with the image loaded from imgUrl.
     */
    public static void play(final ViewGroup addInView, final View from, final View toView, final String imgUrl, final Runnable finishCallnack) {
        if (addInView == null || from == null || toView == null) {
            return;
        }
        MainHandlerUtil.post(() -> {
            FlyAnimationView flyAnimationView = new FlyAnimationView(addInView.getContext());
            addInView.addView(flyAnimationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flyAnimationView.playAnimation(from, toView, imgUrl, () -> {
                addInView.removeView(flyAnimationView);
                if (finishCallnack != null) {
                    finishCallnack.run();
                }
            });
        });

    }

    /**
     * URL counterpart of the resource-id batch animation, with the same path, stagger and timing.
     */
    public void playAnimation(int srcX, int srcY, int targetX, int targetY, String imgUrl, Runnable finishCallnack) {


        int tempX = (targetX + srcX) / 2 - Math.abs(targetX - srcX) / 4;
        int tempY = (targetY + srcY) / 2 - Math.abs(targetY - srcY) / 4;

        Path path1 = new Path();
        path1.moveTo(srcX, srcY);
        path1.quadTo(tempX, tempY, targetX, targetY);
        for (int i = 0; i < flyViews.size(); i++) {
            ImageView imageView = flyViews.get(i);

            ImageLoaderUtil.loadNormalImage(imgUrl, imageView);
            // Stagger each view's start
            int delay = 100 * i;
            int duration = totalTime - delay;
            playAnimation(imageView, path1, delay, duration);
        }

        MainHandlerUtil.postDelay(finishCallnack, totalTime);
    }

    /**
     * URL counterpart of the single-view animation, with the same rotating choice of view.
     */
    public void playSingleAnimation(int srcX, int srcY, int targetX, int targetY, String imgUrl, Runnable finishCallnack) {

        int tempX = (targetX + srcX) / 2 - Math.abs(targetX - srcX) / 4;
        int tempY = (targetY + srcY) / 2 - Math.abs(targetY - srcY) / 4;

        Path path1 = new Path();
        path1.moveTo(srcX, srcY);
        path1.quadTo(tempX, tempY, targetX, targetY);

        ImageView imageView = flyViews.remove(0);
        flyViews.add(imageView);

        ImageLoaderUtil.loadNormalImage(imgUrl, imageView);
        int delay = 0;
        //Total animation time
        int duration = totalTime;
        playAnimation(imageView, path1, delay, duration);
        MainHandlerUtil.postDelay(finishCallnack, totalTime);
    }

    /**
     * The animated value is a distance along path1 from 0 to its full length, so with the linear
     * interpolator the view moves at constant speed for time milliseconds after delay.
     */
    private void playAnimation(View flyView, Path path1, int delay, int time) {

        final PathMeasure mPathMeasure = new PathMeasure(path1, false);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());

        valueAnimator.setStartDelay(delay);
        valueAnimator.setDuration(time);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            float[] currentPosition = new float[2];

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //flyView也可以加缩放淡化等其他属性
                flyView.setVisibility(VISIBLE);
                float value = (Float) animation.getAnimatedValue();
                // Converts the distance into an (x, y) point on the path, skipping the tangent by
                // passing null; the point becomes the translation, so it is relative to the view's
                // laid-out position.
                mPathMeasure.getPosTan(value, currentPosition, null);
                flyView.setTranslationX(currentPosition[0]);
                flyView.setTranslationY(currentPosition[1]);

            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the view when its flight ends so it does not stay parked at the target.
                flyView.setVisibility(GONE);
            }
        });

        valueAnimator.start();
    }

    public void playAnimation(final View from, final View toView, @DrawableRes int resId, Runnable finishCallnack) {
        if (from == null || toView == null) {
            return;
        }

        // Centres come from getX/getY, which are in each view's parent coordinates; the path lines
        // up on screen only when from, toView and this overlay share the same origin.
        int fromX = (int) (from.getX() + from.getWidth() * 0.5f);
        int fromY = (int) (from.getY() + from.getHeight() * 0.5f);

        int toX = (int) (toView.getX() + toView.getWidth() * 0.5f);
        int toY = (int) (toView.getY() + toView.getHeight() * 0.5f);

        playAnimation(fromX, fromY, toX, toY, resId, finishCallnack);
    }

    public void playAnimation(final View from, final View toView, String imgUrl, Runnable finishCallnack) {
        if (from == null || toView == null) {
            return;
        }

        int fromX = (int) (from.getX() + from.getWidth() * 0.5f);
        int fromY = (int) (from.getY() + from.getHeight() * 0.5f);

        int toX = (int) (toView.getX() + toView.getWidth() * 0.5f);
        int toY = (int) (toView.getY() + toView.getHeight() * 0.5f);

        playAnimation(fromX, fromY, toX, toY, imgUrl, finishCallnack);
    }

    public void setAnimTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
