/*
 * Filters out clicks that arrive within a per-listener interval of the last accepted one. Accepted
 * clicks go to the subclass's onClicked and then to one sound hook shared by all instances.
 */
package com.talvavia.snake.uiframework.motion.click;

import android.view.View;

/**
 * 避免短时间内对同一控件快速多次点击的拦截
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private long lastClickedTimestamp;
    private long interval;
    public static final int DEFAULT_INTERVAL = 500;

    private static volatile OnPlaySoundListener sPlaySound;

    public static void setPlaySoundListener(OnPlaySoundListener playSound) {
        sPlaySound = playSound;
    }

    @Override
    public final void onClick(View v) {
        long current = System.currentTimeMillis();
        // The comparison is strict: with the last accepted click at 1000 ms and an interval of
        // 500, a click at 1500 is dropped and one at 1501 passes. The first click passes because
        // the timestamp starts at 0.
        if (current > lastClickedTimestamp + interval) {
            onClicked(v);
            lastClickedTimestamp = current;
            if (null != sPlaySound) {
                sPlaySound.onPlay(v);
            }
        }
    }

    /**
     * Called when a view has been clicked.
     * @param v The view that was clicked.
     */
    public abstract void onClicked(View v);

    public SingleClickListener() {
        this.interval = DEFAULT_INTERVAL;
    }

    public SingleClickListener(long interval) {
        this.interval = interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void clearLastClickedTimestamp() {
        this.lastClickedTimestamp = 0;
    }

    public interface OnPlaySoundListener {
        void onPlay(View view);
    }
}
