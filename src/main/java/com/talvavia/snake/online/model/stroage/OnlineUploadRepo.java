/*
 * Gathers in-match samples into comma-separated buffers while tracking is open. The samples are
 * FPS dips, gaps between relay turns and UDP ping round-trips. Each getter returns one buffer as a
 * bracketed array and discards it. initConfig must run first to open tracking and supply the ping
 * interval and gap threshold. startPingInterval sends pings tagged with PidObserver pids; replies
 * come back through onRsPing, and pings unanswered after 3000 ms are recorded as 3000. Gaps also
 * feed a sorted list and min/max/sum, which reportNoData sends on an IO thread. clean resets
 * everything and stops the timer.
 */
package com.talvavia.snake.online.model.stroage;

import com.talvavia.apm.APMConfigure;
import com.talvavia.net.exception.NetException;
import com.talvavia.net.rpc.IPidInvoke;
import com.talvavia.net.rpc.PidObserver;
import com.talvavia.snake.app.config.online.GameTrackConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.setting.SettingConfigHelper;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OnlineUploadRepo {

    /**
     * Holds entries shaped "[pid,gapMs],", each ending in a comma.
     */
    private static volatile StringBuilder sNoDataBuilder;

    /**
     * Gap durations kept for the median in reportNoData.
     */
    private static volatile List<Long> sDelayTimeCache;

    /**
     * Ping times in ms, each followed by a comma.
     */
    private static volatile StringBuilder sPingBuilder;

    /**
     * Holds entries shaped "[avgFps,durationMs],".
     */
    private static volatile StringBuilder sFPSBuilder;



    private static volatile CompositeDisposable sPingDispose;
    /**
     * A min of 0 means no gap has been recorded yet.
     */
    private static volatile long sMinDelayTime;
    private static volatile long sMaxDelayTime;
    private static volatile long sSumDelayTime;

    /**
     * Start of the open low-FPS stretch; 0 means no stretch is open. It is set in the same branch
     * that increments sFPSCount, so whenever it is non-zero the count is at least 1.
     */
    private static long sLastFPSTime;
    private static long sFPSSub;
    private static long sFPSCount;



    private static volatile PidObserver sPidObserver = new PidObserver();
    /**
     * Time of the previous appendNoData call; 0 means the next call only sets a baseline.
     */
    private static long sLastTurnTime;

    private static volatile boolean sIsOpen;
    private static volatile int sPingInterval;
    private static volatile int sFrameMinDelay;

    public static void appendFPS(float fps) {
        if (!sIsOpen) {
            return;
        }
        // A rate of 50 or below extends a dip stretch, and above 50 closes it. For example, 40
        // then 30 then 60 writes [35, elapsed ms]. The compound += truncates fractional rates.
        if (fps <= 50) {
            //低于15帧的采样忽略
            if (fps < 15) {
                return;
            }
            if (sLastFPSTime == 0) {
                sLastFPSTime = System.currentTimeMillis();
            }
            sFPSSub += fps;
            sFPSCount++;
        } else {
            // With no open stretch there is nothing to close, and this also avoids dividing by a
            // zero count.
            if (sLastFPSTime == 0) {
                return;
            }
            long avgFPS =  sFPSSub / sFPSCount;
            getFPSBuilder()
                    .append("[")
                    .append(avgFPS)
                    .append(",")
                    .append(System.currentTimeMillis() - sLastFPSTime)
                    .append("],");
            sFPSSub = 0;
            sFPSCount = 0;
            sLastFPSTime = 0;
        }

    }

    public static void appendNoData(int pid) {
        if (!sIsOpen) {
            return;
        }
        // A non-positive threshold from config turns gap tracking off.
        if (sFrameMinDelay <= 0) {
            return;
        }
        if (sLastTurnTime == 0) {
            sLastTurnTime = System.currentTimeMillis();
            return;
        }
        long curTime = System.currentTimeMillis();
        long noDataDur = curTime - sLastTurnTime;
        sLastTurnTime = curTime;
        // Only gaps strictly longer than the threshold count. With a threshold of 100, a 150 ms
        // gap appends "[pid,150],".
        if (noDataDur > sFrameMinDelay) {
            getNoDataBuilder()
                    .append("[")
                    .append(pid)
                    .append(",")
                    .append(noDataDur)
                    .append("],");
        } else {
            return;
        }
        // The string buffer fills regardless of this setting; only the aggregate stats depend on
        // it.
        if (!SettingConfigHelper.enableReportNoData()) {
            return;
        }
        getDelayCacheList().add(noDataDur);
        sSumDelayTime += noDataDur;
        // 0 serves as "unset", since recorded gaps always exceed a positive threshold.
        if (sMinDelayTime == 0) {
            sMinDelayTime = noDataDur;
        } else {
            sMinDelayTime = Math.min(noDataDur, sMinDelayTime);
        }
        sMaxDelayTime = Math.max(noDataDur, sMaxDelayTime);
    }

    /**
     * Synchronized because it is called both from onRsPing and from the timeout callback on the UI
     * thread.
     */
    public static synchronized void appendPing(long ping) {
        if (!sIsOpen) {
            return;
        }
        getPingBuilder().append(ping).append(",");
    }

    /**
     * Builders are dropped and created again on the next append. The new PidObserver discards
     * pending pings, so timeouts for them find nothing.
     */
    public static void clean() {
        sNoDataBuilder = null;
        sPingBuilder = null;
        sFPSBuilder = null;
        getDelayCacheList().clear();
        sMinDelayTime = 0;
        sMaxDelayTime = 0;
        sSumDelayTime = 0;
        sFPSSub = 0;
        sFPSCount = 0;
        sLastFPSTime = 0;
        sLastTurnTime = 0;
        sPidObserver = new PidObserver();
        stopTimer();
        LogUtils.d("OnlineUpload","clean ");
    }

    private static List<Long> getDelayCacheList() {
        if (sDelayTimeCache == null) {
            sDelayTimeCache = new ArrayList<>();
        }
        return sDelayTimeCache;
    }

    private static StringBuilder getFPSBuilder() {
        if (sFPSBuilder == null) {
            sFPSBuilder = new StringBuilder();
        }
        return sFPSBuilder;
    }

    public static String getFPSData() {
        LogUtils.d("OnlineUpload", "getFPSData ", sFPSBuilder != null);
        if (sFPSBuilder == null) {
            return "";
        }
        // Removes the trailing comma; a builder exists only after an append, so it is never empty.
        // "[60,1200],[45,800]," becomes "[[60,1200],[45,800]]".
        sFPSBuilder.delete(sFPSBuilder.length() - 1, sFPSBuilder.length());
        String temp = "[" + sFPSBuilder.toString() + "]";
        sFPSBuilder = null;
        LogUtils.d("OnlineUpload", "getFPSData= ", temp);
        return temp;
    }

    public static String getNoData() {
        LogUtils.d("OnlineUpload", "getNoData ", sNoDataBuilder != null);
        if (sNoDataBuilder == null) {
            return "";
        }
        sNoDataBuilder.delete(sNoDataBuilder.length() - 1, sNoDataBuilder.length());
        String temp =  "[" + sNoDataBuilder.toString() + "]";
        sNoDataBuilder = null;
        // Also resets the turn baseline, so the first gap after a read is not measured across the
        // read.
        sLastTurnTime = 0;
        LogUtils.d("OnlineUpload", "getNoData = ", temp);
        return temp;
    }

    private static StringBuilder getNoDataBuilder() {
        if (sNoDataBuilder == null) {
            sNoDataBuilder = new StringBuilder();
        }
        return sNoDataBuilder;
    }

    private static StringBuilder getPingBuilder() {
        if (sPingBuilder == null) {
            sPingBuilder = new StringBuilder();
        }
        return sPingBuilder;
    }

    public static String getPingData() {
        LogUtils.d("OnlineUpload", "getPingData ", sPingBuilder != null);
        if (sPingBuilder == null) {
            return "";
        }
        // "12,30," becomes "[12,30]". The buffer is then cleared, so a second call returns ""
        // until new pings arrive.
        sPingBuilder.delete(sPingBuilder.length() - 1, sPingBuilder.length());
        String temp =  "[" + sPingBuilder.toString() + "]";
        sPingBuilder = null;
        LogUtils.d("OnlineUpload", "getPingData= ", temp);
        return temp;
    }

    public static void initConfig() {
        GameTrackConfig config = GameTrackConfig.getConfig();
        // A null config leaves every field unchanged; this method never sets sIsOpen back to
        // false.
        if (config != null) {
            sIsOpen = true;
            sPingInterval = config.ping_interval;
            sFrameMinDelay = config.frame_min_delay;
        }
    }

    public static void reportNoData() {
        if (!SettingConfigHelper.enableReportNoData()) {
            return;
        }
        RxSchedulers.runIO(() -> {
           List<Long> cache = getDelayCacheList();
           // With no samples, the stats are zeroed and nothing is sent.
           if (cache.size() < 1) {
               sMinDelayTime = 0;
               sMaxDelayTime = 0;
               sSumDelayTime = 0;
               getDelayCacheList().clear();
               return;
           }
           Collections.sort(cache);
           int size = cache.size();
           double medianDelay;
           // For [80,120,200,300] the median is (120+200)/2 = 160; for [80,120,200] it is 120.
           if (size % 2 == 0) {
               medianDelay = (cache.get(size / 2 -1) + cache.get(size / 2)) / 2d;
           } else {
               medianDelay = cache.get(size / 2);
           }
           double avgDelay = (double) sSumDelayTime / size;
           APMConfigure.perf().reportBiz().startTransaction("Snake_Team_NoData")
                   .addLabel("min_td", sMinDelayTime)
                   .addLabel("max_td", sMaxDelayTime)
                   .addLabel("avg_td", avgDelay)
                   .addLabel("median_td", medianDelay)
                   .report();
           sMinDelayTime = 0;
           sMaxDelayTime = 0;
           sSumDelayTime = 0;
           getDelayCacheList().clear();
        });
    }

    public static synchronized void onRsPing(GamePackets.rs_udpPing ping) {
        // Non-200 replies are ignored, and so are replies that arrive after the timer is stopped.
        if (ping.getCode() != 200) {
            return;
        }
        if (sPingDispose == null) {
            return;
        }
        // The 3000 ms timeout performs this same lookup and records a timeout only if it still
        // returns an invoke.
        sPidObserver.getInvoke(ping.getPid());
        LogUtils.d("OnlineUpload","onRsPing ");
        // The reply carries the send time stamped in rq_udpPing, so this gives the round trip.
        appendPing(System.currentTimeMillis() - ping.getTime());
    }

    public static void startPingInterval() {
        if (!sIsOpen) {
            return;
        }
        // Disposes any earlier timer so that two timers never send pings at once.
        if (sPingDispose != null) {
            sPingDispose.dispose();
        }
        LogUtils.d("OnlineUpload", "ping ", sPingInterval);
        if (sPingInterval <= 0) {
            return;
        }
        sPingDispose = new CompositeDisposable();
        //按配置的间隔发送ping
        Observable.interval(sPingInterval, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.SmallIOScheduler)
                .subscribe(new SimpleObserver<Long>(sPingDispose) {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        // Registers the no-op invoke to get a pid that ties the request to its
                        // reply and its timeout.
                        int pid = sPidObserver.register(sPingInvoke);
                        GamePackets.rq_udpPing ping = GamePackets.rq_udpPing.newBuilder()
                                .setTime(System.currentTimeMillis())
                                .setPid(pid)
                                .build();
                        RelayConnector.getInstance().sendUdpData(ping);
                        // After 3000 ms on the UI thread, a pid that still has an invoke counts as
                        // lost and is recorded as 3000. This is skipped once the timer is stopped.
                        RxSchedulers.runUI(() -> {
                            if (sPingDispose == null) {
                                return;
                            }
                            IPidInvoke invoke = sPidObserver.getInvoke(pid);
                            if (invoke != null) {
                                LogUtils.d("OnlineUpload", "onRsPing time out");
                                appendPing(3000);
                            }
                        }, 3000, TimeUnit.MILLISECONDS);
                    }
                });
    }

    /**
     * Both callbacks are empty; this instance only gives each ping a pid registration.
     */
    private static IPidInvoke sPingInvoke = new IPidInvoke() {
        @Override
        public void onSuccess(Object object) {

        }

        @Override
        public void onFail(NetException e) {

        }
    };

    public static void stopTimer() {
        LogUtils.d("OnlineUpload", "stopTimer ");
        if (sPingDispose != null) {
            sPingDispose.dispose();
        }
        // Nulling the field makes onRsPing and pending timeout checks drop their work.
        sPingDispose = null;
    }

}
