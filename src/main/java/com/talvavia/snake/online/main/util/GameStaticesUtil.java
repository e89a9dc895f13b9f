/*
 * Reports in-game health events to PerfStaticsUtil: red-screen messages, averaged heartbeat
 * round-trip times, match resets, TCP errors, network errors and skin render errors. The noisy
 * events are throttled by static counters that live for the life of the class. The red-screen, RTT
 * and reset counters only ever grow or wrap within these methods. The TCP error throttle instead
 * depends on the count the caller passes in.
 */
package com.talvavia.snake.online.main.util;

import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.net.tcp.api.TCPError;

import java.util.HashMap;
import java.util.Map;

public class GameStaticesUtil {
    /** 是否出现红屏异常, */
    private static final String RED_SCREEN_EVENT = "red_screen_event";

    //ping.
    private static final String MatchNetRtt = "MatchNetRtt";

    /** 网络异常. */
    private static final String MatchNetStatus = "MatchNetStatus";

    /** 皮肤异常. */
    private static final String SKIN_RENDER_EVENT = "skin_render_error_event";
    /**
     * 异常日志的处理，上报到云控，统计量太大
     */
    public static void logContextChange(String msg) {
        // The check comes before the increment, so counts 0 through 5 pass and at most six
        // messages are sent. This counter is separate from the one in logException, although both
        // use the same event name.
        if (outScreenCount > 5) {
            return;
        }
        outScreenCount++;
        PerfStaticsUtil.onNormalEvent(RED_SCREEN_EVENT, "msg", msg);
    }

    /**
     * 异常日志的处理，上报到云控，统计量太大
     */
    public static void logException(String msg) {
        // Counts 0 through 50 pass this check, so up to 51 exception messages are reported before
        // the rest are dropped.
        if (redScreenCount > 50) {
            return;
        }
        redScreenCount++;
        PerfStaticsUtil.onNormalEvent(RED_SCREEN_EVENT, "msg", msg);
    }

    private static int outScreenCount = 0;
    private static int redScreenCount = 0;
    public static void onHeartRtt(long rtt) {
        LogUtils.i("GameStaticesUtil", "onHeartRtt = " + rtt);
        sumRtt += rtt;
        rttCount++;
        // Every five samples yields one averaged report, using integer division. For example, 40,
        // 42, 45, 50 and 53 sum to 230, which reports 46. The sum and count then restart.
        if(rttCount == 5) {
            long rttAvg = (sumRtt/5L);
            PerfStaticsUtil.onNormalEvent(MatchNetRtt, "rtt","" + rttAvg);
            LogUtils.i("GameStaticesUtil", "rtt = " + rttAvg);
            rttCount = 0;
            sumRtt = 0;
        }
    }
    public static int resetAddressCount = 0;
    public static void onMatchReset(String address,int port) {
        resetAddressCount++;
        // The increment comes first, so the first reset is silent and counts 2 through 5 are
        // reported. That gives four events, and every reset from the sixth on is dropped.
        if(resetAddressCount < 2 || resetAddressCount>=6) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("ip",address);
        map.put("port","" + port);
        map.put("resetCount","" + resetAddressCount);
        PerfStaticsUtil.onNormalMapEvent(MatchReset,map);
    }

    private static final String MatchReset = "MatchReset";
    private static long sumRtt = 0;
    private static int rttCount = 0;

    public static void onMatchTCPError(Exception e,String ip,int port,boolean isReadError,int errorCount,boolean isRunning) {
        // Only counts that are multiples of 4 and at most 80 are reported (0, 4, …, 80), which is
        // 21 values at most. The count comes from the caller and is not stored here.
        if(errorCount%4 !=0 || errorCount > 80) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("exception",e.getMessage());
        map.put("ip",ip);
        map.put("port","" + port);
        map.put("isReadError","" + isReadError);
        map.put("errorCount","" + errorCount);
        map.put("isRunning","" + isRunning);
        PerfStaticsUtil.onNormalMapEvent(MatchTCPError,map);
    }

    private static final String MatchTCPError = "MatchTCPError";



    //网络异常
    public static void onNetError(String api, TCPError tcpError){
        // Network errors are not throttled; each call sends one event and writes one log line.
        HashMap<String, String> map = new HashMap<>();
        map.put("api", api);
        map.put("code", tcpError.error + "");
        map.put("desc", tcpError.desc);
        PerfStaticsUtil.onNormalMapEvent(MatchNetStatus, map);
        LogUtils.i("GameStaticesUtil", "net error api =  " + api + " code = " + tcpError.error + " desc = " + tcpError.desc);
    }


    public static void onSkinRenderEvent(String msg){
        PerfStaticsUtil.onNormalEvent(SKIN_RENDER_EVENT, "msg", msg);
    }



}
