/*
 * Counts down whole seconds on the main thread. It calls onTimeStart once, onTimeChanged with
 * formatted text each tick, and onTimeOver at zero. The task posts itself to a main-looper
 * Handler. startTimer restarts it by removing pending posts, and destroy removes them and drops
 * the handler and listener.
 */
package com.talvavia.snake.module.hatchegg;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.talvavia.snake.lib.util.string.TimeUtil;

public class HatchEggCountdownTask implements Runnable {

    private boolean needChinese;
    private boolean showAll;
    private OnTimeChangeListener timeChangeListener;//倒计时监听器
    private Handler mHandler;
    private long second;

    public HatchEggCountdownTask() {
        this(false, false);
    }

    public HatchEggCountdownTask(boolean showAll, boolean needChinese) {
        this.showAll = showAll;
        this.needChinese = needChinese;
    }

    /**
     * 外部完全销毁
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
            timeChangeListener = null;
            mHandler = null;
        }
    }

    @Override
    public void run() {
        // Starting at 3, ticks report 3, 2 and 1. The run at 0 calls onTimeOver and does not
        // repost.
        if (second <= 0) {
            mHandler.removeCallbacks(this);
            if (timeChangeListener != null) {
                timeChangeListener.onTimeOver();
            }
        } else {
            if (timeChangeListener != null) {
                timeChangeListener.onTimeChanged(convertTimeMillis(second));
            }
            long curTime = SystemClock.uptimeMillis();
            // Aligns the next tick to the next whole second of uptime. For example, 12345 ms
            // schedules 13000.
            long nextTime = curTime + (1000 - curTime % 1000);
            mHandler.postAtTime(this, nextTime);
        }
        second--;
    }

    /**
     * 开始计时
     *
     * @param second 倒计时秒数
     */
    public void startTimer(long second, OnTimeChangeListener timeChangeListener) {
        // A non-positive count starts nothing, so onTimeStart is not called and any running
        // countdown continues.
        if (second <= 0) {
            return;
        }
        this.second = second;
        this.timeChangeListener = timeChangeListener;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            mHandler.removeCallbacks(this);
        }
        if (timeChangeListener != null) {
            timeChangeListener.onTimeStart();
        }
        mHandler.post(this);
    }

    public interface OnTimeChangeListener {

        void onTimeStart();

        /**
         * @param timeStr 剩余时间字符串
         */
        void onTimeChanged(String timeStr);

        /**
         * 倒计时结束
         */
        void onTimeOver();

    }

    private String convertTimeMillis(long second) {
        return TimeUtil.convertSecondToTimeHms(second, showAll, needChinese);
    }


}
