/*
 * Plays a looping four-snake wave as a self-contained FrameLayout, with no tip text and no size
 * override, driven by window attachment. onAttachedToWindow() calls start(), which after 100ms
 * runs startAnim(); that spawns one background thread that posts snakeAnim for snakes 1 to 4 at 0,
 * 200, 400 and 600ms, then sleeps 1150ms, for as long as isStart holds. Each snakeAnim also posts
 * its dot's bounce 200ms later. onDetachedFromWindow() calls stop(), which clears the flag so the
 * thread exits after its current sleep.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * <p>
 * 在线游戏 loading 界面
 */
public class OGameLoadingView extends FrameLayout {

    private RelativeLayout onlineLoadingRootLay;

    private ImageView loadingDot1;
    private ImageView loadingDot2;
    private ImageView loadingDot3;
    private ImageView loadingDot4;
    private ImageView snake1;
    private ImageView snake2;
    private ImageView snake3;
    private ImageView snake4;

    /**
     * volatile because the main thread writes it and the loop thread reads it on each pass.
     */
    private volatile boolean isStart = false;


    /**
     * Negative Y offsets move a view up: snakes rise 18dp and dots 20dp.
     */
    private static final int MAX_SNAKE_HEIGHT = ScreenUtil.dip2px(-18);
    private static final int SNAKE_WIDTH = ScreenUtil.dip2px(30);
    private static final int DOT_WIDTH = ScreenUtil.dip2px(9);
    private static final int MAX_DOT_HEIGHT = ScreenUtil.dip2px(-20);
    private static final int MIN_SNAKE_HEIGHT = 0;
    private static final int MIN_DOT_HEIGHT = ScreenUtil.dip2px(0);

    private static final int START_ANIM_HEIGHT = ScreenUtil.dip2px(-10);

    private static final int PAUSE_TIME = 300;//结束动画停留时间

    private static final int VIEW_HEIGHT = ScreenUtil.dip2px(96);
    private static final int VIEW_WIDTH = SNAKE_WIDTH * 4 + ScreenUtil.dip2px(10) * 3;

    /**
     * A pass lasts RESTART_TIME + PAUSE_TIME = 1150ms; four 500ms snake bounces offset by
     * NEXT_TIME finish at 600 + 500 = 1100ms.
     */
    private static final int RESTART_TIME = 850;
    private static final int NEXT_TIME = 200; // 两个贪吃蛇 动画启动间隔时间
    private static final int SNAKE_TIME = 250;
    private static final int NEXT_DOT_TIME = 200;
    private static final int DOT_TIME = 250;


    /**
     * The single loop thread; startAnim() returns early while it is alive.
     */
    private Thread thread;

    public OGameLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Ties the loop to window attachment, so each attach starts it and each detach ends it after
     * at most one sleep.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }


    /**
     * Only looks up the child views; sizing comes entirely from the inflated layout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ogame_loading_view, this);
        onlineLoadingRootLay = (RelativeLayout) findViewById(R.id.online_loading_root_lay);
        snake1 = (ImageView) findViewById(R.id.online_loading_snake_body1);
        snake2 = (ImageView) findViewById(R.id.online_loading_snake_body2);
        snake3 = (ImageView) findViewById(R.id.online_loading_snake_body3);
        snake4 = (ImageView) findViewById(R.id.online_loading_snake_body4);
        loadingDot1 = (ImageView) findViewById(R.id.online_loading_snake_dot1);
        loadingDot2 = (ImageView) findViewById(R.id.online_loading_snake_dot2);
        loadingDot3 = (ImageView) findViewById(R.id.online_loading_snake_dot3);
        loadingDot4 = (ImageView) findViewById(R.id.online_loading_snake_dot4);

    }


    /**
     * Defers startAnim() on the main thread by PAUSE_TIME / 3 = 100ms.
     */
    public void start() {
        isStart = true;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        }, PAUSE_TIME / 3);
    }

    public void stop() {
        isStart = false;
    }

    /**
     * Cancels any unfinished bounce, then moves the dot up for DOT_TIME and back for DOT_TIME
     * (repeat count 1, REVERSE), 500ms total.
     */
    private void dotAnim(ImageView snakeDot) {
        snakeDot.clearAnimation();

        TranslateAnimation animation = new TranslateAnimation(0, 0, MIN_DOT_HEIGHT, MAX_DOT_HEIGHT);
        animation.setDuration(DOT_TIME);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setInterpolator(new SnakeInterpolator());

        snakeDot.startAnimation(animation);
    }

    /**
     * The dot starts NEXT_DOT_TIME = 200ms after its snake, when the eased snake is about 69% of
     * the way up.
     */
    private void snakeAnim(ImageView snake, final ImageView snakeDot) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dotAnim(snakeDot);
            }
        }, NEXT_DOT_TIME);

        snake.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(0, 0, MIN_SNAKE_HEIGHT, MAX_SNAKE_HEIGHT);
        animation.setDuration(SNAKE_TIME);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        animation.setRepeatCount(1);
        animation.setInterpolator(new SnakeInterpolator());

        snake.startAnimation(animation);
    }


    /**
     * 循环播放的动画, 四条贪吃蛇依次起伏, 制造一种贪吃蛇流动的感觉
     */
    private void startAnim() {
        // A stop and start within one sleep leave the old thread alive; it finds isStart true
        // again and keeps looping, so no second thread is made.
        if (thread != null && thread.isAlive()) {
            return;
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Each pass posts four main-thread steps with growing delays; the sleep below then
                // spaces the passes.
                while (isStart) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            snakeAnim(snake1, loadingDot1);
                        }
                    });
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snakeAnim(snake2, loadingDot2);
                        }
                    }, NEXT_TIME);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snakeAnim(snake3, loadingDot3);
                        }
                    }, NEXT_TIME * 2);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snakeAnim(snake4, loadingDot4);
                        }
                    }, NEXT_TIME * 3);
                    try {
                        Thread.sleep(RESTART_TIME + PAUSE_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }
            }
        });
        thread.start();

    }

    /**
     * Computes 1 - cos(input x 90 degrees): 0 at 0, about 0.29 at 0.5 and 1 at 1, so motion starts
     * slow and speeds up.
     */
    private class SnakeInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return (float) (-Math.cos(input * Math.PI / 2) + 1);
        }
    }
}
