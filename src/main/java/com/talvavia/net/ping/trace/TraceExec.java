/*
 * Builds a traceroute from single-echo ping commands with a rising TTL, one hop per loop pass up
 * to TTL 29. Each pass's output is searched with the regex constants: an address after "From "
 * marks an intermediate hop, which execPing pings directly for its round-trip time, while a "from
 * ... icmp_seq=1 ttl=" reply marks the destination and ends the trace. Every hop, timeout or error
 * becomes a TraceInfo in the returned list. The two-argument execTrace also reports each hop to a
 * TraceInterrupt, which can stop the trace early.
 */
package com.talvavia.net.ping.trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @brief traceroute 具体执行
 */

public class TraceExec {

    /**
     * Matches a dotted quad right after "From "; the lookbehind keeps "From " itself out of the
     * match.
     */
    protected static final String MATCH_TRACE_IP = "(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}";
    /**
     * Matches everything between "from " and ": icmp_seq=1 ttl=", the reply text for the first
     * echo.
     */
    protected static final String MATCH_PING_IP = "(?<=from ).*(?=: icmp_seq=1 ttl=)";
    /**
     * Matches the shortest text inside the first pair of parentheses.
     */
    private static final String MATCH_PING_HOST_IP = "(?<=\\().*?(?=\\))";
    /**
     * Matches from after "time=" through the first "ms", so "time=12.3 ms" yields "12.3 ms" with
     * the unit included.
     */
    protected static final String MATCH_PING_TIME = "(?<=time=).*?ms";

    /**
     * @brief 执行ping，获取ping返回耗时
     */
    private static String execPing(String ip){
        // -c 1 表示发送包个数
        // -w 表示设置ping包的超时时间
        String time = "";
        Process p = null;
        BufferedReader buf = null;
        try {
            // All output lines are joined with no separator. An IOException or interrupt keeps
            // whatever was read so far, often the empty string, which callers treat as an unknown
            // host or network error.
            p = Runtime.getRuntime().exec("ping -c 1 -w 1 " + ip);
            buf = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String str;
            while ((str = buf.readLine()) != null) {
                time += str;
            }
            buf.close();
            p.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                if (buf != null)
                    buf.close();
                if (p != null)
                    p.destroy();
            } catch (Exception ignored) {
            }
        }
        return time;
    }

    /**
     * Returns one entry per pass. The loop stops after TTL 29, at the destination reply, on empty
     * output, or on an IOException or interrupt; the exception is printed and the entries gathered
     * so far are returned.
     */
    protected static List<TraceInfo> execTrace(String url) {

        Pattern pattern = Pattern.compile(MATCH_TRACE_IP);
        Pattern pingIPPattern = Pattern.compile(MATCH_PING_IP);
        Pattern pingTimePattern = Pattern.compile(MATCH_PING_TIME);
        List<TraceInfo> traceInfoList = new ArrayList<>();
        long timeLong = System.nanoTime();

        BufferedReader buf = null;
        Process p = null;
        boolean reach = false;
        float destTime = 0;
        String ip;
        for (int i = 1; ! reach && i < 30; i++) {
            try {
                // -t sets the TTL to the pass number, -c 1 sends one echo, and -w 1 caps the wait
                // at one second.
                String command = "ping -c 1 -t " + i + " -w 1 " + url;
                String result = "";
                String line;
                p = Runtime.getRuntime().exec(command);
                buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
                while ((line = buf.readLine()) != null)
                    result += line;
                buf.close();
                p.waitFor();
                // destTime is elapsed time since the trace began, not per hop, and is updated only
                // when the output names a sender; otherwise it keeps the previous value, starting
                // at 0. Dividing nanoseconds by 1000000 gives milliseconds, so 2350000000 ns
                // becomes 2350.0.
                if (result.contains("From") || result.contains("from")) {
                    destTime = (float) (System.nanoTime() - timeLong) / 1000000;
                }
                Matcher matcher = pattern.matcher(result);
                if (matcher.find()) {
                    ip = matcher.group();
                    Pattern hostPattern = Pattern.compile(MATCH_PING_HOST_IP);
                    Matcher hostMatcher = hostPattern.matcher(ip);
                    if(hostMatcher.find()) {
                        ip = hostMatcher.group();
                    }

                    // The hop is pinged directly for its own time. If that ping shows no time=,
                    // the entry records the cumulative destTime after "timeout:".
                    result = execPing(ip);
                    if (result.length() == 0) {
                        traceInfoList.add(new TraceInfo("unknown host or network error"));
                        reach = true;
                    } else {
                        matcher = pingTimePattern.matcher(result);
                        if (matcher.find()) {
                            String time = matcher.group();
                            traceInfoList.add(new TraceInfo(i, ip, time));
                        } else traceInfoList.add(new TraceInfo(i, ip, "timeout:" + destTime));
                    }
                } else {
                    // With no intermediate sender, a reply line means the destination answered, so
                    // the trace ends even when no time is found; in that case no entry is added
                    // for this hop.
                    matcher = pingIPPattern.matcher(result);
                    if (matcher.find()) {
                        ip = matcher.group();

                        matcher = pingTimePattern.matcher(result);
                        if (matcher.find()) {
                            String time = matcher.group();
                            traceInfoList.add(new TraceInfo(i, ip, time));
                        }
                        reach = true;
                    } else {
                        // Output that matches neither pattern but has text is a silent hop,
                        // recorded with no address. Fully empty output ends the trace with a hop-0
                        // error entry.
                        if (result.length() == 0) {
                            traceInfoList.add(new TraceInfo("unknown host or network error"));
                            reach = true;
                        } else traceInfoList.add(new TraceInfo(i, "timeout:" + destTime));
                    }
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                reach = true;
            } finally {
                try {
                    if (buf != null)
                        buf.close();
                    if (p != null)
                        p.destroy();
                } catch (Exception ignored) {
                }
            }
        }

        return traceInfoList;
    }

    /**
     * @brief 对每一跳的IP都进行监测，在每次拿到每一跳的IP后，就回调查询IP至traceInterrupt，若回调返回true，则说明要停止节点自动查询了
     */
    protected static List<TraceInfo> execTrace(String url, TraceInterrupt
            traceInterrupt) {

        Pattern pattern = Pattern.compile(MATCH_TRACE_IP);
        Pattern pingIPPattern = Pattern.compile(MATCH_PING_IP);
        Pattern pingTimePattern = Pattern.compile(MATCH_PING_TIME);
        final List<TraceInfo> traceInfoList = new ArrayList<>();
        long timeLong = System.nanoTime();

        BufferedReader buf = null;
        Process p = null;
        boolean reach = false;
        float destTime = 0;
        String ip;
        for (int i = 1; ! reach && i < 30; i++) {
            try {
                String command = "ping -c 1 -t " + i + " -w 1 " + url;
                String result = "";
                String line;
                p = Runtime.getRuntime().exec(command);
                buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
                while ((line = buf.readLine()) != null){
                    result += line;
                }
                buf.close();
                p.waitFor();

                if (result.contains("From") || result.contains("from")) {
                    destTime = (float) (System.nanoTime() - timeLong) / 1000000;
                }
                Matcher matcher = pattern.matcher(result);
                if (matcher.find()) {
                    ip = matcher.group();
                    Pattern hostPattern = Pattern.compile(MATCH_PING_HOST_IP);
                    Matcher hostMatcher = hostPattern.matcher(ip);
                    if(hostMatcher.find()) {
                        ip = hostMatcher.group();
                    }
                    result = execPing(ip);
                    // Stays Integer.MAX_VALUE when execPing returns nothing, and the callback
                    // below still receives it for that hop after the error entry.
                    int time = Integer.MAX_VALUE;
                    if (result.length() == 0) {
                        traceInfoList.add(new TraceInfo("unknown host or network error"));
                        reach = true;
                    } else {
                        matcher = pingTimePattern.matcher(result);
                        if (matcher.find()) {
                            String p_time = matcher.group();
                            traceInfoList.add(new TraceInfo(i, ip, p_time));
                            // Removing "ms" leaves e.g. "12.3 ", which Float.parseFloat accepts
                            // because it trims whitespace; the cast then truncates to 12.
                            time = (int) Float.parseFloat(p_time.replace("ms", ""));
                        } else {
                            traceInfoList.add(new TraceInfo(i, ip, "timeout:" + destTime));
                            // Without a time, the cumulative destTime is reported truncated, so
                            // 2350.7 becomes 2350.
                            time = (int) destTime;
                        }
                    }
                    // Runs for every intermediate hop whose sender was found, even after an error
                    // entry; returning true stops the loop after this hop.
                    if (traceInterrupt != null && traceInterrupt.traceIp(ip, time)) {
                        reach = true;
                    }
                } else {
                    matcher = pingIPPattern.matcher(result);
                    if (matcher.find()) {
                        ip = matcher.group();
                        matcher = pingTimePattern.matcher(result);
                        if (matcher.find()) {
                            String p_time = matcher.group();
                            traceInfoList.add(new TraceInfo(i, ip, p_time));
                            if (traceInterrupt != null) {
                                // At the destination the callback's return value is ignored, and
                                // it is called only when a time was found.
                                traceInterrupt.traceIp(ip, (int) Float.parseFloat(p_time.replace("ms", "")));
                            }
                        }
                        reach = true;
                    } else {
                        if (result.length() == 0) {
                            traceInfoList.add(new TraceInfo("unknown host or network error"));
                            reach = true;
                        } else {
                            traceInfoList.add(new TraceInfo(i, "timeout:" + destTime));
                        }
                    }
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                reach = true;
            } finally {
                try {
                    if (buf != null)
                        buf.close();
                    if (p != null)
                        p.destroy();
                } catch (Exception ignored) {
                }
            }
        }

        return traceInfoList;
    }

    /**
     * Called synchronously on the thread running the two-argument execTrace.
     */
    public interface TraceInterrupt {
        /**
         * @brief traceroute每一跳结果反馈
         * @return true 表示停止traceroute
         */
        boolean traceIp(String ip, int time);
    }

}
