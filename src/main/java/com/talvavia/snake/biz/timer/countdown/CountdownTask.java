/*
 * Counts down whole seconds on a main-looper Handler. It calls a listener at start, once per tick
 * with the seconds remaining, and when the count runs out. startTimer posts the task at once. Each
 * run reschedules itself at the next whole second of uptime until the count reaches zero. destroy
 * cancels pending ticks and drops the listener and handler, and a later startTimer creates a new
 * handler.
 */
package com.talvavia.snake.biz.timer.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * 通用计时器
 */
public class CountdownTask implements Runnable {

    private Handler mHandler;
    private OnTimeChangeListener timeChangeListener;
    private boolean isCountDowning = false;
    private long second;

    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
            this.timeChangeListener = null;
            this.mHandler = null;
            this.isCountDowning = false;
        }
    }

    @Override
    public void run() {
        if (this.second <= 0) {
            mHandler.removeCallbacks(this);
            OnTimeChangeListener timeChangeListener = this.timeChangeListener;
            if (timeChangeListener != null) {
                timeChangeListener.onTimeOver();
            }

            isCountDowning = false;
        } else {
            OnTimeChangeListener timeChangeListener = this.timeChangeListener;
            if (timeChangeListener != null) {
                timeChangeListener.onTimeChanged(this.second);
            }
            isCountDowning = true;

            long currentUpTimeMillis = SystemClock.uptimeMillis();
            // Ticks are aligned to uptime second boundaries rather than spaced by 1000 ms, e.g. a
            // run at 12345 ms schedules the next at 13000 ms. The first interval can therefore be
            // under a second.
            long nextFrameTime = currentUpTimeMillis + (1000 - currentUpTimeMillis
                    % 1000);
            mHandler.postAtTime(this, nextFrameTime);
        }
        // The decrement follows both branches. startTimer(3) reports 3, 2 and 1, then calls
        // onTimeOver and leaves the count at -1 with nothing scheduled.
        this.second--;
    }

    /**
     * @param second 传入时间
     */
    public void startTimer(long second, @NonNull OnTimeChangeListener timeChangeListener) {
        // A non-positive count starts nothing and calls no listener method.
        if (second <= 0) {
            return;
        }

        this.second = second;
        this.timeChangeListener = timeChangeListener;
        if (this.mHandler == null) {
            this.mHandler = new Handler(Looper.getMainLooper());
        } else {
            // Restarting cancels the previous countdown's pending tick, so only one chain of ticks
            // runs.
            this.mHandler.removeCallbacks(this);
        }
        timeChangeListener.onTimeStart();
        this.mHandler.post(this);
    }

    public boolean isCountDowning() {
        return isCountDowning;
    }
}
