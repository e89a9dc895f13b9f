/*
 * Reads the current process's own entries under /proc to report the open descriptor count, the
 * open-file limit, the thread count and the virtual memory size. Each public method builds a path
 * from the process id. It then reads a directory listing or text via getFileContent and pulls the
 * numbers out with regular expressions. A result of -1 or null means the data could not be read.
 */
package com.talvavia.apm.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcInfoUtils {
    public static int getFDCount() {
        File fd = new File("/proc/" + android.os.Process.myPid() + "/fd");
        // listFiles returns null when the directory cannot be listed, which gives -1 rather than a
        // misleading count of zero.
        File[] children = fd.listFiles();
        if (children != null) {
            return children.length;
        }
        return -1;
    }

    public static int getMaxOpenFile() {
        String s = getFileContent("/proc/" + android.os.Process.myPid() + "/limits");
        if (TextUtils.isEmpty(s)) {
            return -1;
        } else {
            // The dot stops at line terminators, so this captures just the "Max open files" row of
            // the limits table.
            Pattern pattern = Pattern.compile("Max open files.*");
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                String rw = matcher.group();
                // The first digit run on that row is the soft limit; for "Max open files 32768
                // 65536 files" the result is 32768.
                pattern = Pattern.compile("\\d+");
                matcher = pattern.matcher(rw);
                if (matcher.find()) {
                    String count = matcher.group();
                    return Integer.parseInt(count);
                }
            }
            return -1;
        }
    }

    /**
     * A field stays 0 when its line is missing from the status text.
     */
    public static class ProcStatusInfo {
        public int threadCount;
        public long vmSize;
    }

    public static ProcStatusInfo getProcStatusInfo() {
        String s = getFileContent("/proc/" + android.os.Process.myPid() + "/status");
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            ProcStatusInfo procStatusInfo = new ProcStatusInfo();
            Pattern pattern = Pattern.compile("Threads.*");
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                String a = matcher.group();
                // Strips every non-digit, so "Threads:\t42" becomes "42"; this relies on the line
                // holding a single number.
                a = a.replaceAll("[^0-9]", "");
                procStatusInfo.threadCount = Integer.parseInt(a);
            }
            pattern = Pattern.compile("VmSize.*");
            matcher = pattern.matcher(s);
            if (matcher.find()) {
                String a = matcher.group();
                // For "VmSize:  123456 kB" this leaves 123456, kept in kilobytes as the status
                // file reports it.
                a = a.replaceAll("[^0-9]", "");
                procStatusInfo.vmSize = Long.parseLong(a);
            }
            return procStatusInfo;
        }
    }

    private static String getFileContent(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        RandomAccessFile mReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            mReader = new RandomAccessFile(filePath, "r");
            String line = null;
            while ((line = mReader.readLine()) != null) {
                // readLine drops line terminators, so they are added back to keep each regex match
                // confined to one line.
                sb.append(line).append("\r\n");
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any read failure, like an empty path, yields an empty string that callers detect with
        // TextUtils.isEmpty.
        return "";
    }
}
