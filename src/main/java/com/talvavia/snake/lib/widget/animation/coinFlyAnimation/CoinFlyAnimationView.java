/*
 * Shows a short reward effect over a parent view: five coin images travel along one curved path
 * from a source view to a counter box, then the counter rolls from an old value to a new one while
 * a Lottie clip plays, and the overlay removes itself. The static play finds where the source view
 * sits relative to the parent, adds a new overlay that fills the parent, and posts the instance
 * play. The instance play places the counter box and waits the start delay before calling
 * playAnimation. playAnimation builds the shared curve, starts the staggered coin animators, and
 * after 800 ms starts playCountAnim and the Lottie clip; when the clip completes, the caller's
 * callback runs and the overlay is detached a second later.
 */
package com.talvavia.snake.lib.widget.animation.coinFlyAnimation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币飞向货币栏的动画效果
 */
public class CoinFlyAnimationView extends FrameLayout {
    /**
     * Inflates the layout into this view and caches its children; the order of flyViews decides
     * which coin starts first in playAnimation.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.coin_fly_animation_layout, this, true);
        coinFlyImg1 = (ImageView) findViewById(R.id.coin_fly_img1);
        coinFlyImg2 = (ImageView) findViewById(R.id.coin_fly_img2);
        coinFlyImg3 = (ImageView) findViewById(R.id.coin_fly_img3);
        coinFlyImg4 = (ImageView) findViewById(R.id.coin_fly_img4);
        coinFlyImg5 = (ImageView) findViewById(R.id.coin_fly_img5);
        colorfulBeanCountTv = (TextView) findViewById(R.id.colorful_bean_count_tv);
        lottieCoinView = (LottieBaseView) findViewById(R.id.lottieCoinView);
        currencyLayout = findViewById(R.id.currencyLayout);

        flyViews = new ArrayList<>();
        flyViews.add(coinFlyImg1);
        flyViews.add(coinFlyImg2);
        flyViews.add(coinFlyImg3);
        flyViews.add(coinFlyImg4);
        flyViews.add(coinFlyImg5);
    }

    private LottieBaseView lottieCoinView;
    private ImageView coinFlyImg1;
    private ImageView coinFlyImg2;
    private ImageView coinFlyImg3;
    private ImageView coinFlyImg4;
    private ImageView coinFlyImg5;

    private TextView colorfulBeanCountTv;
    private Path path;
    private List<ImageView> flyViews;
    /**
     * Caller's completion callback, stored by play and run when the Lottie clip completes.
     */
    private Runnable finishCallnack;
    /**
     * Counter box; play moves it to the target point by setting its layout margins.
     */
    private View currencyLayout;

    /**
     * x1 and y1 are the target point and become the counter box margins. Nothing happens if the
     * parent or source is null, or if reading either window location throws.
     */
    public static void play(ViewGroup parent, View fromView, int x1, int y1, int from, int to, long startDelay, Runnable finishCallnack) {
        if (parent == null || fromView == null) {
            return;
        }
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        try {
            fromView.getLocationInWindow(viewLocation);
            parent.getLocationInWindow(parentLocation);
        } catch (Exception e) {
            return;
        }

        // Source offset inside the parent: a source at window (120, 900) and a parent at (0, 80)
        // give (120, 820).
        int fromX = viewLocation[0] - parentLocation[0];
        int fromY = viewLocation[1] - parentLocation[1];

        CoinFlyAnimationView flyAnimationView = new CoinFlyAnimationView(parent.getContext());
        parent.addView(flyAnimationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Deferred with post, so the work runs on a later turn of the UI thread's message queue,
        // after addView has returned.
        parent.post(
                () -> {
                    flyAnimationView.play(fromX, fromY, x1, y1, from, to, startDelay, finishCallnack);
                });
    }

    private void play(int fromX, int fromY, int toX, int toY, int from, int to, long startDelay, Runnable finishCallnack) {
        this.finishCallnack = finishCallnack;
        // The counter shows the starting value at the target point before any coin moves.
        colorfulBeanCountTv.setText(String.valueOf(from));
        LayoutParams layoutParams = (LayoutParams) currencyLayout.getLayoutParams();
        layoutParams.leftMargin = toX;
        layoutParams.topMargin = toY;
        currencyLayout.setLayoutParams(layoutParams);
        currencyLayout.setVisibility(VISIBLE);
        postDelayed(
                () -> {
                    playAnimation(fromX, fromY, toX, toY, from, to);
                },
                startDelay
        );
    }


    public CoinFlyAnimationView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * 执行动画
     *
     * @param fromX
     * @param fromY
     * @param toX
     * @param toY
     * @param from
     * @param to
     */
    private void playAnimation(int fromX, int fromY, int toX, int toY, int from, int to) {
        // The control point is the midpoint shifted back by a quarter of each span. From (100,
        // 800) to (500, 100) it is (300 - 100, 450 - 175) = (200, 275), which bows the curve up
        // and to the left of the straight line.
        int endX = (toX + fromX) / 2 - Math.abs(toX - fromX) / 4;
        int endY = (toY + fromY) / 2 - Math.abs(toY - fromY) / 4;

        this.path = new Path();
        this.path.moveTo(fromX, fromY);
        this.path.quadTo(endX, endY, toX, toY);

        //先五个金币飞
        for (int i = 0; i < flyViews.size(); i++) {
            View view = flyViews.get(i);
            // Coin i waits i*100 ms and flies for 1000 - i*100 ms. Coin 0 runs from 0 to 1000 ms
            // and coin 4 from 400 to 1000 ms, so later coins move faster and all land together at
            // about 1000 ms.
            playSingleCoinAnimation(view, path, i * 100, 1000 - i * 100);
        }
        //随后执行数字动画
        postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs at 800 ms, while the coins are still in flight, so the count starts
                        // just before they land.
                        playCountAnim(from, to);
                        lottieCoinView.setVisibility(VISIBLE);
                        // The listener is attached before the clip restarts, so the completion of
                        // this run is observed.
                        lottieCoinView.addAnimatorListener(
                                new AnimatoCompleteCallback() {
                                    @Override
                                    public void onComplete(Animator animation) {
                                        // Detaching waits another second, while the callback below
                                        // runs as soon as the clip completes.
                                        CoinFlyAnimationView.this.postDelayed(
                                                () -> {
                                                    try {
                                                        // The overlay may already have been detached, hence
                                                        // the parent check; any failure is only logged.
                                                        if (CoinFlyAnimationView.this.getParent() != null && CoinFlyAnimationView.this.getParent() instanceof ViewGroup) {
                                                            ((ViewGroup) CoinFlyAnimationView.this.getParent()).removeView(CoinFlyAnimationView.this);
                                                        }
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                }, 1000
                                        );
                                        if (finishCallnack != null) {
                                            finishCallnack.run();
                                        }
                                    }
                                }
                        );
                        lottieCoinView.cancelAnimation();
                        lottieCoinView.playAnimation();
                    }
                }, 800
        );
    }

    /**
     * 数字滚动
     *
     * @param from
     * @param to
     */
    private void playCountAnim(int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        // Duration is 20 ms per unit of change, kept within 300 to 600 ms: a change of 10 gives
        // 300, 25 gives 500, and 100 gives 600.
        valueAnimator.setDuration(Math.max(Math.min(Math.abs(to - from) * 20, 600), 300));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int count = (int) animation.getAnimatedValue();
                colorfulBeanCountTv.setText(String.valueOf(count));
            }
        });
        valueAnimator.addListener(
                new AnimatoCompleteCallback() {
                    @Override
                    public void onComplete(Animator animation) {
                        // Sets the exact final value on completion, whatever the last update frame
                        // showed.
                        colorfulBeanCountTv.setText(String.valueOf(to));
                    }
                }
        );
        valueAnimator.start();
    }

    /**
     * 播放单个金币动画
     *
     * @param view
     * @param path
     * @param startDelay
     * @param duration
     */
    private void playSingleCoinAnimation(View view, Path path, int startDelay, int duration) {
        // Each coin gets its own PathMeasure over the shared path.
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        // Animates distance along the path rather than a time fraction, so with the linear
        // interpolator each coin moves at a constant speed along the curve.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            float[] currentPosition = new float[2];

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A coin becomes visible on its first frame, which arrives only after its start
                // delay.
                view.setVisibility(VISIBLE);
                float value = (float) animation.getAnimatedValue();
                //pathMeasure截取该动画当前播放到path的位置信息，
                pathMeasure.getPosTan(value, currentPosition, null);
                //设置view的移动
                view.setTranslationX(currentPosition[0]);
                // The translation is the path point itself, so the coin is offset by the path
                // coordinates from its laid-out position.
                view.setTranslationY(currentPosition[1]);
            }
        });
        valueAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                // Each coin hides once it reaches the end of the path.
                view.setVisibility(GONE);
            }
        });
        valueAnimator.start();
    }

}
