/*
 * Reads cumulative CPU time counters from the Linux proc filesystem. One method sums the current
 * process's own times from /proc/<pid>/stat, and the other sums the system-wide times from the
 * first line of /proc/stat. Both values are counts in clock ticks. Any failure is printed, passed
 * to CrashLog.logException, and turns into a return of 0.
 */
package com.talvavia.snake.lib.util.framework;

import com.talvavia.snake.lib.crashlog.CrashLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CPUUtil {
    /**
     * 获取当前应用进程 cpu 使用时间
     */
    public static long getAppCpuTime() { // 获取应用占用的CPU时间
        try {
            InputStream is = new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat");

            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1000);

            String line = reader.readLine();
            reader.close();

            // Indices 13 to 16 below are the 14th to 17th space-separated fields, since the array
            // is zero-based.
            String[] cpuInfos = line.split(" "); // 取得所有CPU信息的字符串数组
            long appCpuTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                    + Long.parseLong(cpuInfos[16]); // utime + stime + cutime + cstime
            return appCpuTime;

        } catch (IOException e) {
            e.printStackTrace();
            CrashLog.logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }
        // Reached only after an exception, so a return of 0 means the read or parse failed.
        return 0;
    }

    /**
     * 获取总的 cpu 使用时间
     */
    public static long getTotalCpuTime() {
        try {
            InputStream is = new FileInputStream("/proc/stat");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1000);

            String line = reader.readLine();
            reader.close();

            // The line begins with "cpu" followed by two spaces, so splitting on a single space
            // leaves an empty string at index 1 and puts the user time at index 2.
            String[] cpuInfos = line.split(" "); // 取得所有CPU信息的字符串数组
            long totalCpuTime = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7])
                    + Long.parseLong(cpuInfos[8]); // user + nice + system + idle + iowait + irq + softirq
            return totalCpuTime;

        } catch (IOException e) {
            e.printStackTrace();
            CrashLog.logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }
        return 0;
    }
}
