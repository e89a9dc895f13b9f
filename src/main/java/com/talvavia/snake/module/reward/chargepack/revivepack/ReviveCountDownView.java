/*
 * Shows a countdown as three two-digit cells for hours, minutes and seconds. The first call to
 * refresh with a millisecond duration starts a CountDownTimer. The timer calls refresh again every
 * second with the time left, and refresh formats that time as HH:MM:SS and hands each part to its
 * cell. The end moment is kept on the elapsed-realtime clock. When the view is detached the timer
 * is cancelled and marked paused, and re-attaching starts a new timer for whatever time is still
 * left.
 */
package com.talvavia.snake.module.reward.chargepack.revivepack;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;

public class ReviveCountDownView extends FrameLayout {

    private CountDownItemView countDownHour;
    private CountDownItemView countDownMinute;
    private CountDownItemView countDownSecond;
    private CountDownItemView[] itemArray;
    private boolean hasStart;
    private long startTime;
    private CountDownTimer countDownTimer;
    private long endTime;
    private boolean paused;

    public ReviveCountDownView(@NonNull Context context) {
        super(context);
        init();
    }

    public ReviveCountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, each zero-padded to at least two
     * digits. For example 3725 gives 1 hour with 125 seconds left, then 2 minutes and 5 seconds,
     * so the result is "01:02:05".
     */
    private String getFormatTime(int seconds) {
        int secondsLeft = 0;

        int hour = 0;
        int minutes = 0;

        hour = seconds / (60 * 60);
        secondsLeft = seconds - hour * 60 * 60;
        minutes = secondsLeft / 60;
        secondsLeft = secondsLeft - minutes * 60;
        int second = secondsLeft;
        String timeCount = "";

        timeCount = hour + "";
        if (hour < 10)
            timeCount = "0" + hour;
        timeCount = timeCount + ":";
        String minuteText = minutes + "";
        if (minutes < 10)
            minuteText = "0" + minutes;
        timeCount = timeCount + minuteText + ":";
        String secondText = second + "";
        if (second < 10)
            secondText = "0" + second;
        timeCount = timeCount + secondText;
        return timeCount;
    }

    private void init() {
        inflate(getContext(), R.layout.revive_count_down_view, this);
        countDownHour = findViewById(R.id.count_down_hour);
        countDownMinute = findViewById(R.id.count_down_minute);
        countDownSecond = findViewById(R.id.count_down_second);
        // Cell order matches the order of the parts from getFormatTime, so part i goes to
        // itemArray[i].
        itemArray = new CountDownItemView[]{countDownHour, countDownMinute, countDownSecond};
    }

    private void startCountDown(long countDownTime) {
        hasStart = true;
        // elapsedRealtime keeps counting while the device sleeps, so endTime still gives the right
        // remaining time after a detach.
        endTime = SystemClock.elapsedRealtime() + countDownTime;
        paused = false;
        // Ticks every 1000 ms, and each tick calls refresh. hasStart is already true by then, so
        // refresh does not create a second timer.
        countDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                refresh(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // refresh(0) runs while hasStart is still true, so it only draws 00:00:00.
                // Clearing hasStart after it lets the next outside refresh call start a new
                // countdown.
                refresh(0);
                hasStart = false;
                countDownTimer = null;
            }
        }.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a detach that cancelled a running timer. Time that has already
        // passed is clamped to 0, so the new timer finishes at once and shows zeros.
        if (!hasStart && paused) {
            startCountDown(Math.max(endTime - SystemClock.elapsedRealtime(), 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A timer that already finished is null here, so paused stays false and re-attaching does
        // not restart it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            hasStart = false;
            paused = true;
        }
    }

    /**
     * Called from outside with the full duration to start the countdown, and by the timer on each
     * tick with the time left.
     */
    public void refresh(long countDownTimeInMilliSecond) {
        if (!hasStart) {
            startTime = countDownTimeInMilliSecond;
            startCountDown(countDownTimeInMilliSecond);
        }
        // Milliseconds are cut down to whole seconds; for example 59999 ms shows 00:00:59.
        String formatTime = getFormatTime((int) (countDownTimeInMilliSecond / 1000));
        String[] countDownTextArray = formatTime.split(":");
        // Only a three-part result is drawn, one part for each of the three cells.
        if (countDownTextArray.length == 3) {
            for (int i = 0; i < countDownTextArray.length; i++) {
                itemArray[i].refresh(countDownTextArray[i]);
            }
        }
    }
}
