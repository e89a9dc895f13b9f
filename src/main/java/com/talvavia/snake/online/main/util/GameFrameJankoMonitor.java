package com.talvavia.snake.online.main.util;

import android.os.SystemClock;

/**
 * Counts rendered frames of the online match on the GL thread. Each call to {@link #monitor} is one
 * frame; once a window of {@link #WINDOW_MS} has passed, the listener gets the mean fps of the window
 * and the longest gap between two frames (ms), and a new window starts. {@link #reset} drops the
 * current window (new surface or view detached).
 */
public class GameFrameJankoMonitor {

    public interface JankoListener {
        void onJanko(int fps, long maxFrameTime);
    }

    private static final long WINDOW_MS = 10_000L;

    private static long windowStart = 0;
    private static long lastFrameTime = 0;
    private static long maxFrameTime = 0;
    private static int frameCount = 0;

    public static void monitor(JankoListener listener) {
        long now = SystemClock.elapsedRealtime();
        if (windowStart == 0) {
            windowStart = now;
            lastFrameTime = now;
            frameCount = 0;
            maxFrameTime = 0;
            return;
        }
        long frameTime = now - lastFrameTime;
        if (frameTime > maxFrameTime) {
            maxFrameTime = frameTime;
        }
        lastFrameTime = now;
        frameCount++;
        long elapsed = now - windowStart;
        if (elapsed >= WINDOW_MS) {
            int fps = (int) (frameCount * 1000L / elapsed);
            long max = maxFrameTime;
            windowStart = now;
            frameCount = 0;
            maxFrameTime = 0;
            if (listener != null) {
                listener.onJanko(fps, max);
            }
        }
    }

    public static void reset() {
        windowStart = 0;
        lastFrameTime = 0;
        maxFrameTime = 0;
        frameCount = 0;
    }
}
