/*
 * Gathers the CPU's name and top frequency from /proc and /sys files and its core count from
 * Runtime. A file that is missing or unreadable is skipped rather than reported, so the results
 * fall back to Build.HARDWARE or 0.
 */
package com.talvavia.snake.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * CPU facts sent with device info: name, core count and the highest core frequency.
 */
public final class ProfileUtils {

    private ProfileUtils() {
    }

    /**
     * "Hardware" (or else "model name") from /proc/cpuinfo, falling back to Build.HARDWARE.
     */
    public static String getCPUName() {
        String hardware = null;
        String modelName = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without a colon, such as the blank lines between processor blocks, are
                // skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // Only the first value of each key is kept, since a key may repeat once per
                // processor; Hardware wins over model name whatever their order in the file.
                if (hardware == null && "Hardware".equalsIgnoreCase(key)) {
                    hardware = value;
                } else if (modelName == null && "model name".equalsIgnoreCase(key)) {
                    modelName = value;
                }
            }
        } catch (Throwable ignore) {
        }
        if (!TextUtils.isEmpty(hardware)) {
            return hardware;
        }
        if (!TextUtils.isEmpty(modelName)) {
            return modelName;
        }
        // Reached when the file can't be read or has neither key with a non-empty value.
        return Build.HARDWARE;
    }

    public static int getCPUCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Highest cpuinfo_max_freq over all cores, in kHz; 0 when unreadable.
     */
    public static long getCPUMaxFreqKHz() {
        long max = 0;
        // Cores are numbered 0 up to availableProcessors minus one; a core without a cpufreq file
        // is skipped.
        for (int i = 0; i < getCPUCoreNum(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                if (line != null) {
                    // E.g. cores reporting 1800000 and 2400000 give 2400000, that is 2.4 GHz; a
                    // line that doesn't parse skips only that core.
                    max = Math.max(max, Long.parseLong(line.trim()));
                }
            } catch (Throwable ignore) {
            }
        }
        return max;
    }
}
