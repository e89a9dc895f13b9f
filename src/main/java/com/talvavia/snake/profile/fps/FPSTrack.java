/*
 * Measures frame rate through a Choreographer frame callback that posts itself again on each
 * frame. Frames are counted from a window start time. Once more than `interval` ms (160 by
 * default) have passed, the rate over that window goes to the callback, and counting restarts from
 * the current frame. start() resets the window and posts the callback. stop() only sets a flag, so
 * the next doFrame returns without posting again.
 */
package com.talvavia.snake.profile.fps;

import android.view.Choreographer;

import com.talvavia.snake.call.action.Action;

import java.util.concurrent.TimeUnit;

/**
 * fps 监控
 */
public class FPSTrack implements Choreographer.FrameCallback {

    private long lastFrameTime = 0;
    private long currentFrameTime = 0;
    private Action<Float> dtCall;

    private int frameCount;
    private float fps;
    private int interval = 160;
    private boolean isStop;

    public FPSTrack(Action<Float> dtCall) {
        this.dtCall = dtCall;

        isStop = false;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (isStop) {
            // the last posted callback can't be cancelled, so skip it here
            return;
        }

        // The first frame after start() only records the window start and is not counted.
        long frameTime = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);

        if (lastFrameTime > 0) {
            long dt = frameTime - lastFrameTime;
            frameCount++;
            if (dt > interval) {
                // 计算 fps
                fps = 1000 * frameCount / (float) dt;
                lastFrameTime = frameTime;
                frameCount = 0;

                if (dtCall != null) {
                    dtCall.onAction(fps);
                }
            }
        } else {
            lastFrameTime = frameTime;
        }

        // A Choreographer frame callback runs once, so it must be posted again to keep sampling.
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void start() {
        isStop = false;
        lastFrameTime = 0;
        frameCount = 0;
        // Removing first keeps a second start() while running from queueing two callbacks, which
        // would double-count frames.
        Choreographer.getInstance().removeFrameCallback(this);
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void stop() {
        isStop = true;
    }
}
