/*
 * Keeps at most one profiler monitor in a volatile static field. A frame or network reading
 * creates and starts the monitor lazily under the class lock. Pause and resume only touch a
 * monitor that already exists. stopGame detaches the monitor under the same lock before stopping
 * it, so the next reading builds a fresh one.
 */
package com.talvavia.snake.helper.statictics;

import com.talvavia.snake.helper.statictics.profiler.GameProfilerMonitor;
import com.talvavia.snake.helper.statictics.profiler.IGameProfilerMonitor;

import java.util.Map;

/**
 * Switches the in-game performance profiler on (from UserConfig) and feeds it. A game's
 * measurement starts with the first frame or network reading after the switch is on and ends with
 * stopGame, which sends the summary as the "GameProfiler" analytics event.
 */
public final class GameProfilerHelper {

    private static volatile boolean sEnable;
    private static volatile IGameProfilerMonitor sMonitor;

    private GameProfilerHelper() {
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
        if (!enable) {
            sMonitor = null;
        }
    }

    public static boolean isEnable() {
        return sEnable;
    }

    private static IGameProfilerMonitor monitor() {
        // While the switch is off, readings return here and no monitor is created.
        if (!sEnable) {
            return null;
        }
        IGameProfilerMonitor monitor = sMonitor;
        // Double-checked locking: the second read inside the lock stops two threads from each
        // creating and starting a monitor.
        if (monitor == null) {
            synchronized (GameProfilerHelper.class) {
                monitor = sMonitor;
                if (monitor == null) {
                    monitor = new GameProfilerMonitor();
                    // The listener is attached and the monitor started before it is published to
                    // sMonitor.
                    monitor.setProfilerDataReportListener(GameProfilerHelper::report);
                    monitor.startMonitor();
                    sMonitor = monitor;
                }
            }
        }
        return monitor;
    }

    public static void onFpsChange(float fps) {
        IGameProfilerMonitor monitor = monitor();
        if (monitor != null) {
            monitor.onFpsChange(fps);
        }
    }

    public static void onReceiveNetFrameRtt(long rtt) {
        IGameProfilerMonitor monitor = monitor();
        if (monitor != null) {
            monitor.onReceiveNetFrameRtt(rtt);
        }
    }

    public static void pauseGame() {
        // Reads the field without creating a monitor, so pausing before the first reading does
        // nothing.
        IGameProfilerMonitor monitor = sMonitor;
        if (monitor != null) {
            monitor.pauseMonitor();
        }
    }

    public static void resumeGame() {
        IGameProfilerMonitor monitor = sMonitor;
        if (monitor != null) {
            monitor.resumeMonitor();
        }
    }

    /**
     * Ends this game's measurement; the next reading starts a new one.
     */
    public static void stopGame() {
        IGameProfilerMonitor monitor;
        // Taking and clearing the field under the class lock keeps it from interleaving with
        // creation in monitor(). The old instance is stopped outside the lock.
        synchronized (GameProfilerHelper.class) {
            monitor = sMonitor;
            sMonitor = null;
        }
        if (monitor != null) {
            monitor.stopMonitor();
        }
    }

    /**
     * Copies each summary entry into a GameProfiler event; a null map sends the event with no
     * params.
     */
    private static void report(Map<String, Object> params) {
        AppStaticsUtil.EventBuilder builder = new AppStaticsUtil.EventBuilder().eventId("GameProfiler");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        builder.sendToSensor();
    }
}
