/*
 * Measures frame rate by counting calls: every 20 calls it turns the time since the previous
 * 20-call mark into frames per second and reports it to a listener. Two independent counters
 * exist, one for count and one for countGame, each with its own static frame count, timestamp and
 * last value. The shared static state has no synchronization, so each counter is meant to be
 * driven from a single caller.
 */
package com.talvavia.libgl.utils;

import com.talvavia.libgl.factory.FpsListener;
import com.talvavia.libgl.factory.FpsWithLogicListener;

import java.util.concurrent.TimeUnit;

public class FpsUtils {
    /**
     * 累计多少帧计算一次fps
     */
    static final int Frame = 20;

    private static int frameCount;
    private static long lastCountTime;
    private static float fps;

    private static long lastCountTimeGame;
    private static int frameCountGame;
    private static float fpsGame;

    public static void count(FpsListener listener) {
        frameCount++;

        if (frameCount >= Frame) {
            frameCount = 0;

            long nowTime = System.nanoTime();

            // The first completed batch only records a start time, because there is no earlier
            // mark to measure against yet.
            if (lastCountTime > 0) {
                // Elapsed time is cut to whole milliseconds before dividing by 20; 400 ms gives 20
                // ms per frame and 50 fps, while under 1 ms gives a zero divisor and an infinite
                // float.
                float deltaFps = 1000.0F / (TimeUnit.NANOSECONDS.toMillis
                        (nowTime -
                                lastCountTime) / (float) Frame);

                fps = deltaFps;

                if (listener != null) listener.onFpsChange(deltaFps);
            }

            lastCountTime = nowTime;
        }

    }

    public static void countGame(FpsListener listener) {
        frameCountGame++;

        if (frameCountGame >= Frame) {
            frameCountGame = 0;

            long nowTime = System.nanoTime();

            if (lastCountTimeGame > 0) {
                float deltaFps = 1000.0F / (TimeUnit.NANOSECONDS.toMillis
                        (nowTime - lastCountTimeGame) / (float) Frame);

                fpsGame = deltaFps;

                // Game fps is only delivered to listeners that also implement
                // FpsWithLogicListener; plain FpsListener instances get nothing.
                if (listener != null && listener instanceof FpsWithLogicListener)
                    ((FpsWithLogicListener) listener).onGameFpsChange(deltaFps);
            }

            lastCountTimeGame = nowTime;
        }

    }
}
