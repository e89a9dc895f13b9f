package com.talvavia.apm.core.cpu;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU use of this process in percent of all cores, measured from /proc/self/stat between two
 * calls (the first call gives 0).
 */
public final class CpuUtils {
    public static final CpuUtils INSTANCE = new CpuUtils();

    private static final long CLOCK_TICKS_PER_SECOND = 100;

    private long lastCpuTicks = -1;
    private long lastUptimeMs;

    private CpuUtils() {
    }

    public synchronized float getCpuUsedRate() {
        long ticks = readProcessTicks();
        long now = SystemClock.elapsedRealtime();
        if (ticks < 0) {
            return 0;
        }
        float rate = 0;
        if (lastCpuTicks >= 0 && now > lastUptimeMs) {
            long cpuMs = (ticks - lastCpuTicks) * 1000 / CLOCK_TICKS_PER_SECOND;
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            rate = cpuMs * 100f / ((now - lastUptimeMs) * cores);
        }
        lastCpuTicks = ticks;
        lastUptimeMs = now;
        return Math.max(0, Math.min(100, rate));
    }

    /**
     * utime + stime of this process in clock ticks, or -1 when unreadable.
     */
    private static long readProcessTicks() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // Fields after the command name (which may hold spaces) start after the last ')'.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (Exception e) {
            return -1;
        }
    }
}
