/*
 * Shows a seconds countdown in one TextView, ticking once a second on the main thread and running
 * a callback when it reaches zero.
 */
package com.talvavia.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.libbase.R;

/** 倒计时View */
public class CustomCountDownView extends FrameLayout {

    private TextView mTvTime;

    /**
     * Main-looper handler, so each tick updates the TextView on the UI thread.
     */
    private final Handler mHanlder = new Handler(Looper.getMainLooper());


    public CustomCountDownView(@NonNull Context context) {
        this(context, null);
    }

    public CustomCountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_count_down_view, this);
        mTvTime = (TextView) findViewById(R.id.tv_left_time);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks when the view is detached, so both the countdown and endRun stop
        // once the view leaves the window.
        mHanlder.removeMessages(0);
    }

    /**
     * Each call cancels any pending tick, shows leftTime and schedules itself with leftTime-1 one
     * second later. At 0 or below it hides the view and runs endRun. For example, startTimer(3, r)
     * shows 3, 2, 1 and 0, then runs r about three seconds after the first call.
     */
    public void startTimer(int leftTime, Runnable endRun){
        setVisibility(VISIBLE);
        mHanlder.removeMessages(0);
        mTvTime.setText(getResources().getString(R.string.ad_left_time, leftTime));
        if(leftTime > 0){
            mHanlder.postDelayed(()->startTimer(leftTime-1, endRun), 1000);
        }else{
            setVisibility(GONE);
            if(endRun!=null){
                endRun.run();
            }
        }
    }

}
