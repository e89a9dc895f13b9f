/*
 * Measures how a host responds by running the system ping command and scraping its text output.
 * Each public method builds the command with createSimplePingCommand and runs it through ping,
 * which returns all of standard output or null. It then slices numbers out of either the
 * round-trip summary line or the packet-loss line. Failures never reach the caller as exceptions:
 * an empty host, a failed run or a parse error yields -1, -1f or null. Each call starts a new
 * process and blocks while its output is read to the end.
 */
package com.talvavia.net.ping;

import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingHelper {
    /**
     * The millisecond timeout is truncated to whole seconds with a floor of one, so 2500 becomes 2
     * and 100 becomes 1. For example, 3 requests at 0.2 seconds with a 2500 ms timeout give "ping
     * -c 3 -i 0.2 -w 2 host".
     */
    private static String createSimplePingCommand(String ipAddress, int reqCount, float intervalSec, int timeoutMillis) {
        int timeoutSec = Math.max(timeoutMillis / 1000, 1);
        return "ping -c " + reqCount + " -i " + intervalSec + " -w " + timeoutSec + " " + ipAddress;
    }

    /**
     * Reads standard output until the stream ends and joins the lines with newlines. An
     * IOException yields null, and the finally block destroys the process on both paths.
     * Runtime.exec splits the command on whitespace, so a host containing spaces becomes extra
     * arguments.
     */
    private static String ping(String cmd) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
            InputStream inputStream = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                content.append(line).append("\n");
            }
            in.close();
            inputStream.close();
            return content.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return null;
    }

    public static int getAvgRtt(String host, int ntimes) {
        // The 10 ms timeout is raised to the one-second floor, so the -w deadline is one second.
        return getAvgRTT(host, ntimes, 0.2f, 10);
    }

    public static int getAvgRTT(String host, int pingCount, float intervalSec, int timeoutMillis) {
        if (TextUtils.isEmpty(host)) {
            return -1;
        }
        String pingCmd = createSimplePingCommand(host, pingCount, intervalSec, timeoutMillis);
        String result = ping(pingCmd);
        if (result != null) {
            // The slice starts 19 characters past the label, skipping the 16-character label and
            // the three characters after it. From "min/avg/max/mdev = 10.1/12.5/15.0/2.1 ms" it
            // yields four parts, and the average 12.5 rounds to 13.
            int numbIndex = result.indexOf("min/avg/max/mdev");
            try {
                // If the label is missing, indexOf gives -1. Any exception from the slice, the
                // array index or Float.valueOf is caught, and the method falls through to -1.
                String numb = result.substring(numbIndex + 19);
                String[] rtts_pingVersion = numb.split("/");
                String avgString = rtts_pingVersion[1];
                return Math.round(Float.valueOf(avgString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static Pair<Integer, Float> getAvgRttAndLoss(String host, int pingCount, float intervalSec, int timeoutMillis) {
        if (TextUtils.isEmpty(host)) {
            return Pair.create(-1, -1f);
        }
        String pingCmd = createSimplePingCommand(host, pingCount, intervalSec, timeoutMillis);
        String result = ping(pingCmd);
        int avgRtt = -1;
        float loss = -1f;
        // Average and loss are parsed in separate try blocks, so either can stay -1 while the
        // other succeeds.
        if (result != null) {
            int numbIndex = result.indexOf("min/avg/max/mdev");
            try {
                String numb = result.substring(numbIndex + 19);
                String[] rtts_pingVersion = numb.split("/");
                String avgString = rtts_pingVersion[1];
                avgRtt = Math.round(Float.valueOf(avgString));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The slice runs from the last comma before "packet": for "1 received, 0% packet
                // loss" it is " 0% ", and for "0 received, +1 errors, 100% packet loss" it is
                // " 100% ". The percent sign is removed and Float.valueOf trims the spaces.
                int lossIndex = result.indexOf("received,");
                String lossInfo = result.substring(lossIndex);
                int percentIndex = lossInfo.indexOf("packet");
                int start = lossInfo.lastIndexOf(",", percentIndex) + 1;
                int end = percentIndex;
                String lossString = lossInfo.substring(start, end).replace("%", "");
                loss = Float.valueOf(lossString);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return Pair.create(avgRtt, loss);
    }


    public static String getPacketLoss(String host) {
        // Sends one request with a 100 ms timeout, which the command raises to a one-second
        // deadline.
        return getPacketLoss(host, 1, 0.2f, 100);
    }

    public static String getPacketLoss(String host, int pingCount, float intervalSec, int timeoutMillis) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String pingCmd = createSimplePingCommand(host, pingCount, intervalSec, timeoutMillis);
        String result = ping(pingCmd);
        if (result != null) {
            try {
                int lossIndex = result.indexOf("received,");
                String lossInfo = result.substring(lossIndex);
                int percentIndex = lossInfo.indexOf("packet");
                int start = lossInfo.lastIndexOf(",", percentIndex) + 1; // after the last comma
                int end = percentIndex;
                // The returned slice keeps its percent sign and surrounding spaces, for example "
                // 0% ", so callers must strip both before parsing.
                return lossInfo.substring(start, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static float getPacketLossFloat(String host) {
        String loss = getPacketLoss(host);
        if (loss != null) {
            try {
                // Removes the percent sign and lets Float.valueOf trim the spaces. A result of -1
                // means there was no output or the value could not be parsed.
                return Float.valueOf(loss.replace("%", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static float getPacketLossFloat(String host, int pingCount, float intervalSec, int timeoutMillis) {
        String loss = getPacketLoss(host, pingCount, intervalSec, timeoutMillis);
        if (loss != null) {
            try {
                return Float.valueOf(loss.replace("%", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1f;
    }

    public static int getMinRTT(String host, int pingCount, float intervalSec, int timeoutMillis) {
        if (TextUtils.isEmpty(host)) {
            return -1;
        }
        String pingCmd = createSimplePingCommand(host, pingCount, intervalSec, timeoutMillis);
        String result = ping(pingCmd);
        if (result != null) {
            int numbIndex = result.indexOf("min/avg/max/mdev");
            try {
                String numb = result.substring(numbIndex + 19);
                String[] rtts_pingVersion = numb.split("/");
                // Index 0 is the minimum: from "10.1/12.5/15.0/2.1 ms" it is "10.1", rounded to
                // 10.
                String minString = rtts_pingVersion[0];
                return Math.round(Float.valueOf(minString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static int getMaxRTT(String host, int pingCount, float intervalSec, int timeoutMillis) {
        if (TextUtils.isEmpty(host)) {
            return -1;
        }
        String pingCmd = createSimplePingCommand(host, pingCount, intervalSec, timeoutMillis);
        String result = ping(pingCmd);
        if (result != null) {
            int numbIndex = result.indexOf("min/avg/max/mdev");
            try {
                String numb = result.substring(numbIndex + 19);
                String[] rtts_pingVersion = numb.split("/");
                // Index 2 is the maximum, "15.0" in that sample, rounded to 15.
                String maxString = rtts_pingVersion[2];
                return Math.round(Float.valueOf(maxString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static int getMdevRTT(String host, int pingCount, float intervalSec, int timeoutMillis) {
        if (TextUtils.isEmpty(host)) {
            return -1;
        }
        String pingCmd = createSimplePingCommand(host, pingCount, intervalSec, timeoutMillis);
        String result = ping(pingCmd);
        if (result != null) {
            int numbIndex = result.indexOf("min/avg/max/mdev");
            try {
                String numb = result.substring(numbIndex + 19);
                String[] rtts_pingVersion = numb.split("/");
                // The last part carries the unit, so " ms" is removed first: "2.1 ms" becomes 2.1
                // and rounds to 2.
                String mdevString = rtts_pingVersion[3].replace(" ms", "");
                return Math.round(Float.valueOf(mdevString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
}
