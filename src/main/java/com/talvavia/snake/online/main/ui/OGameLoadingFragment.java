/*
 * Drives the online-game loading screen: a block of four snake images, each with a dot above it,
 * that bounce in a rolling wave, plus one randomly chosen tip. show() calls start(), which waits
 * 100ms and then runs startAnim(); that launches one background thread which, while isStart is
 * set, posts four staggered snakeAnim calls to the main thread and then sleeps 1150ms. Each
 * snakeAnim schedules its dot's bounce 200ms later, so every snake rise is followed by its dot.
 * onRemoved() calls stop(), which only clears the flag, so the thread ends after its current
 * sleep.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.util.Random;

/**
 * <p>
 * 在线游戏 loading 界面
 */
public class OGameLoadingFragment extends FragmentLayoutWrapper {

    private RelativeLayout rootLay;
    private View rootBg;
    private TextView loadomgTextTv;
    private ImageView loadingDot1;
    private ImageView loadingDot2;
    private ImageView loadingDot3;
    private ImageView loadingDot4;
    private ImageView snake1;
    private ImageView snake2;
    private ImageView snake3;
    private ImageView snake4;

    /**
     * Written on the main thread by start() and stop() and read by the animation thread on each
     * loop pass, hence volatile so the thread sees the flag change.
     */
    private volatile boolean isStart = false;

    private static final String[] TIPS = {"巧用加速键，一言不合就飙车",
            "小蛇正在练习吃豆子",
            "只要你主动撞我，我们就有机会",
            "大蛇绕圈圈，小蛇岔着走，谁怕谁啊",
            "谦虚使人进步，骄傲使人落后",
            "我们的目标是：更长、更粗、更大",
            "先定一个小目标，比如玩到10000分",
            "来不及解释了，快上车",
            "你长你厉害，我短我灵活",
            "小地图可以看到最长的蛇在哪",
            "山外有山，蛇外有蛇",
            "老司机带带我，我要玩贪吃蛇",
            "快邀请好友一起开黑呀",
            "我仿佛听见有人在背后说我长",
            "是男人就玩到霸屏啊",
            "来呀，互相伤害啊",
            "越吃越长，厉害了我的蛇",
            "邀请好友一起玩更有趣",
            "你可以很容易吃掉傻傻的野生小蛇",
            "爱护野生小蛇，蛇蛇有责！",
    };

    /**
     * One loop pass lasts RESTART_TIME + PAUSE_TIME = 1150ms; snakes start at 0, 200, 400 and
     * 600ms and each moves up for SNAKE_TIME and back for SNAKE_TIME, so the fourth ends at 600 +
     * 500 = 1100ms, just before the next pass.
     */
    private static final int RESTART_TIME = 850;
    private static final int NEXT_TIME = 200; // 两个贪吃蛇 动画启动间隔时间
    private static final int SNAKE_TIME = 250;
    private static final int NEXT_DOT_TIME = 200;
    private static final int DOT_TIME = 250;


    /**
     * Pixel offsets on TranslateAnimation's Y axis, where negative moves up: a snake rises 18dp
     * and a dot 20dp from its laid-out position.
     */
    private static final int MAX_SNAKE_HEIGHT = ScreenUtil.dip2px(-18);
    private static final int SNAKE_WIDTH = ScreenUtil.dip2px(30);
    private static final int DOT_WIDTH = ScreenUtil.dip2px(9);
    private static final int MAX_DOT_HEIGHT = ScreenUtil.dip2px(-20);
    private static final int MIN_SNAKE_HEIGHT = 0;
    private static final int MIN_DOT_HEIGHT = ScreenUtil.dip2px(0);

    private static final int START_ANIM_HEIGHT = ScreenUtil.dip2px(-10);

    private static final int PAUSE_TIME = 300;//结束动画停留时间

    private static final int LOADING_TEXT_HEIGHT = 0;// 文字高度

    /**
     * With LOADING_TEXT_HEIGHT at 0 the block is 96dp tall; the width fits four 30dp snakes with
     * three 10dp gaps, 120 + 30 = 150dp.
     */
    private static final int VIEW_HEIGHT = ScreenUtil.dip2px(96) + LOADING_TEXT_HEIGHT;
    private static final int VIEW_WIDTH = SNAKE_WIDTH * 4 + ScreenUtil.dip2px(10) * 3;


    public OGameLoadingFragment(Context context) {
        this(context, null);
    }

    public OGameLoadingFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Starts the loop each time the screen is shown; a second show while the thread is alive makes
     * no new thread, because startAnim() returns early.
     */
    @Override
    public void show(IFragmentLayoutManager manager) {
        super.show(manager);
        start();
    }

    /**
     * Only clears the flag; the thread exits after its current sleep and animations already posted
     * still play out.
     */
    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        stop();
    }

    @Override
    public boolean onBackPress() {
        return true;
    }

    /**
     * Inflates the layout into this view, then forces the root block to VIEW_WIDTH by VIEW_HEIGHT
     * and centres it in its parent, overriding the layout's own size. The tip is picked once here,
     * index 0 to 19, so it stays the same for the life of this instance, shown after a fixed
     * prefix label.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_loading_view_new, this);
        rootLay = (RelativeLayout) findViewById(R.id.online_loading_root_lay);
        rootBg = findViewById(R.id.online_loading_bg);
        loadingDot1 = (ImageView) findViewById(R.id.online_loading_snake_dot1);
        loadingDot2 = (ImageView) findViewById(R.id.online_loading_snake_dot2);
        loadingDot3 = (ImageView) findViewById(R.id.online_loading_snake_dot3);
        loadingDot4 = (ImageView) findViewById(R.id.online_loading_snake_dot4);
        snake1 = (ImageView) findViewById(R.id.online_loading_snake_body1);
        snake2 = (ImageView) findViewById(R.id.online_loading_snake_body2);
        snake3 = (ImageView) findViewById(R.id.online_loading_snake_body3);
        snake4 = (ImageView) findViewById(R.id.online_loading_snake_body4);
        loadomgTextTv = (TextView) findViewById(R.id.online_loading_text);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLay.getLayoutParams();
        layoutParams.width = VIEW_WIDTH;
        layoutParams.height = VIEW_HEIGHT;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLay.setLayoutParams(layoutParams);

        Random random = new Random();
        int i = random.nextInt(TIPS.length);
        loadomgTextTv.setText("小提示：" + TIPS[i]);
    }


    /**
     * Defers startAnim() to the main thread by PAUSE_TIME / 3 = 100ms.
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
     * True removes the background view with GONE; false shows it again.
     */
    public void setBackgroundTransParent(boolean isTranshParent) {
        rootBg.setVisibility(isTranshParent ? View.GONE : View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the tip's space in the layout, so the surrounding views keep their
     * positions.
     */
    public void hideTipsTx() {
        loadomgTextTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Clearing first cancels any unfinished bounce so the new one starts from rest; with repeat
     * count 1 in REVERSE mode the dot moves up for DOT_TIME and back for DOT_TIME, 500ms in all.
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
     * The dot bounce is posted NEXT_DOT_TIME = 200ms after the snake starts; with
     * SnakeInterpolator the snake is then 1 - cos(0.8 x 90 degrees), about 69%, of the way up, so
     * the dot leaves as the snake nears its top.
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
     * Holds the single looping thread; startAnim() checks isAlive() on it so repeated starts do
     * not run two loops at once.
     */
    private Thread thread;

    /**
     * 循环播放的动画, 四条贪吃蛇依次起伏, 制造一种贪吃蛇流动的感觉
     */
    private void startAnim() {
        // If stop() and start() both happen within one sleep, the old thread is still alive; it
        // finds isStart true again and simply keeps looping.
        if (thread != null && thread.isAlive()) {
            return;
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // post and postDelayed hand each step to the main thread, where view animations
                // are started; the delays count from the moment this pass posts them.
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
                        // The sleep sets the pass period; an interrupt only prints its trace, and
                        // the loop then rechecks isStart.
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
     * Eases in: it gives 0 at input 0, about 0.29 at 0.5 and 1 at 1, so each upward move starts
     * slow and is fastest at the top; in the REVERSE half time runs backwards, so the return
     * starts fast and slows as it lands.
     */
    private class SnakeInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return (float) (-Math.cos(input * Math.PI / 2) + 1);
        }
    }
}
