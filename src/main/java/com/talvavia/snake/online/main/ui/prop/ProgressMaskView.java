/*
 * A ring mask drawn by ProgressAnimView whose angle is set either directly through updateDegree or
 * by a Timer started in startAProgress. The Timer thread computes the angle and the seconds left,
 * and listener calls are posted to the view's UI thread. startAProgress and resetProgress cancel
 * any running timer first, so at most one timer drives the view. The mask bitmap comes from the
 * view background, or from a bundled drawable when there is none.
 */
package com.talvavia.snake.online.main.ui.prop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.lib.widget.progress.ProgressAnimView;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressMaskView extends ProgressAnimView {

    /**
     * onProgress receives the whole seconds left; onProgressEnd is posted when a timed run
     * finishes or when resetProgress is called.
     */
    public interface OnProgressListener {
        void onProgress(int atime);

        void onProgressEnd();
    }

    private OnProgressListener progressListener;

    /**
     * Holds the current timer and serves as the identity that the end runnable checks, so a
     * superseded run never reports its end.
     */
    private Timer timer;

    public ProgressMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The early return avoids posting when nobody listens. The listener is checked again inside
     * the runnable because it may be replaced or cleared before the runnable runs.
     */
    private void onProgress(final int atime) {
        if (progressListener == null) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(atime);
                }
            }
        });
    }

    public void closeTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    protected void init() {
        super.init();
        initImage();
    }

    @Override
    protected void initImage() {
        // Only a BitmapDrawable is used as the mask; any other drawable leaves the image unset and
        // the background in place.
        Drawable drawable = getBackground();
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.ol_prop_progress_mask);
        }
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            image = ((BitmapDrawable) drawable).getBitmap();
            /**
             * 去掉没有用的 background
             */
            setBackground(null);
        }
    }

    /**
     * Reports an end through invokeEnd even though no timer finished, so listeners see the same
     * end signal as a completed run.
     */
    public void resetProgress() {
        closeTimer();
        reset();
        invokeEnd();
    }

    /**
     * Restarts from zero and ticks every 40 ms. For example, with duration 5000 at 1000 ms
     * elapsed, deg is 72 and atime is 4. atime is whole seconds left, never below 0. Once elapsed
     * passes duration, deg is pinned to 360, the task is cancelled from its own thread and the
     * end is reported once on the main thread if this timer is still the current one.
     */
    public void startAProgress(final long duration) {
        closeTimer();
        reset();

        final long startTime = System.currentTimeMillis();
        // The local copy t is compared in the end runnable, because a later call may replace the
        // timer field before that runnable runs.
        final Timer t = new Timer();
        timer = t;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                long curTime = System.currentTimeMillis() - startTime;
                float deg = ((float) 360 * curTime) / duration;

                int atime = (int) ((duration - curTime) / 1000);
                onProgress(atime <= 0 ? 0 : atime);
                if (curTime > duration){
                    cancel();
                    deg = 360;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (timer == t) {
                                closeTimer();
                                if (progressListener != null) {
                                    progressListener.onProgressEnd();
                                }
                            }
                        }
                    });
                }
                // This runs on the Timer thread, and the last tick still applies 360 after cancel.
                ProgressMaskView.this.setDegree(deg);
            }
        }, 0, 40);

    }

    private void invokeEnd(){
        post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgressEnd();
                }
            }
        });
    }

    /**
     * Only one listener is held; a new call replaces the previous one and null removes it.
     */
    public void registerOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }


    /**
     * Does not stop a running timer, so a timer started by startAProgress will overwrite this
     * angle on its next tick.
     */
    public void updateDegree(float degree) {
        setDegree(degree);
    }

}
