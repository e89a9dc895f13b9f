/*
 * Countdown text view that shows the whole seconds left until targetTime and calls the alarm
 * listener once the remaining time drops below TimeUtil.TargetDelta. start checks expiry and then
 * runs refreshUI, which reschedules itself on a main-looper Handler until the countdown finishes.
 * isRunning gates both the queued runnable and resuming when the view is attached again.
 * setStardardForServer picks the device clock or ServerTimeHelper's corrected time, and a
 * TimeFormatter turns the second count into text. Target time, clock and formatter should be set
 * before start.
 */
package com.talvavia.snake.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.net.ServerTimeHelper;

public class AlarmTextView extends AppCompatTextView {

    /**
     * Created on attach and cleared on detach; while it is null, refreshUI still sets the text
     * once but schedules no further tick.
     */
    Handler handler;
    boolean isRunning = false;

    /**
     * 目标结束时间
     */
    private long targetTime;
    public OnAlarmHappenListener mOnAlarmHappenListener;
    private TimeFormatter timeFormatter = new DefaultTimeFormatter();
    
    /**
     * 时间是否是标准服务器时间
     */
    private boolean isStandardForServer = false;

    public AlarmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnAlarmHappenListener {
        void onAlarmHappen();
    }

    public void notifyFinish() {
        isRunning = false;

        if (mOnAlarmHappenListener != null) {
            mOnAlarmHappenListener.onAlarmHappen();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching again while running redraws at once and restarts the tick chain that detach
        // cancelled.
        handler = new Handler(Looper.getMainLooper());
        if (isRunning) {
            refreshUI();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // Drops every pending tick, while isRunning stays true so the next attach can resume.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDetachedFromWindow();
    }

    Runnable refreshUIRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks that were already queued are ignored after release or finish.
            if (!isRunning) return;

            try {
                refreshUI();
            } catch (Exception e) {
                CrashLog.logException(e);
            }
        }
    };

    public void refreshUI() {

        long currentTime = getCurrentTime();
        long restDelta = targetTime - currentTime;
        // Finishing clears isRunning and calls the listener, and no further tick is posted.
        if (restDelta < TimeUtil.TargetDelta) {
            notifyFinish();
            return;
        }

        // Partial seconds round up: 4200 ms left gives s=5 and m=200, and the next tick in 200 ms
        // lands on 4000, where m=0 and s=4.
        long m = restDelta % 1000;
        long s = restDelta / 1000;
        if (m > 0) s++;

        //设置文字
        CharSequence text = timeFormatter.convert(s);
        setText(text);

        if (handler != null) {
            // Clears earlier ticks so that only one chain runs, even when refreshUI is called
            // directly.
            handler.removeCallbacksAndMessages(null);
            // The delay is the remainder m, capped at 800, so the label changes near each second
            // boundary; with m=999 a tick comes after 800 ms and another after the remaining time.
            // With m=0 the delay is 0.
            if (m > 800) {
                handler.postDelayed(refreshUIRunnable, 800);
            } else {
                handler.postDelayed(refreshUIRunnable, m);
            }
        }
    }

    public void release() {
        isRunning = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void start() {
        long currentTime = getCurrentTime();
        // A target that has already expired calls the listener at once and never sets isRunning.
        if (TimeUtil.isExpired(currentTime, targetTime)) {
            notifyFinish();
            return;
        }
        isRunning = true;
        refreshUI();
    }

    /**
     * 取当前时间，单位毫秒
     */
    private long getCurrentTime() {
        return isStandardForServer ? ServerTimeHelper.getCorrectTime() : System.currentTimeMillis();
    }

    public void setOnAlarmHappenListener(OnAlarmHappenListener mOnAlarmHappenListener) {
        this.mOnAlarmHappenListener = mOnAlarmHappenListener;
    }

    /**
     * 设置是否使用标准服务器时间
     */
    public void setStardardForServer(boolean server) {
        this.isStandardForServer = server;
    }

    /**
     * 设置结束时间,单位毫秒
     */
    public void setTargetTime(long target) {
        targetTime = target;
    }


    public void setTimeFormatter(TimeFormatter formatter) {
        this.timeFormatter = formatter;
    }


    /**
     * Same as release: the countdown stops without calling the listener.
     */
    public void stop() {
        release();
    }


    public interface TimeFormatter {
        CharSequence convert(long s);
    }

    public static class DefaultTimeFormatter implements TimeFormatter {

        @Override
        public CharSequence convert(long s) {
            return TimeUtil.secondToMinAndSecond(s);
        }
    }


    /**
     * Shows the raw second count, for example "75", instead of the minute-and-second text.
     */
    public static class OriginTimeFormatter implements TimeFormatter {

        @Override
        public CharSequence convert(long s) {
            return String.valueOf(s);
        }
    }
}
