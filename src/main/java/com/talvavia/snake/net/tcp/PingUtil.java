/*
 * Measures latency to the configured server addresses by running the shell ping command for each
 * one and storing the parsed results in shared static IpInfo records. ping(times) lets only one
 * round run at a time: it builds the address list from config on first use, pings every address on
 * RxSchedulers.PingScheduler, and once all have finished it uploads the filtered results through
 * MatchApi. The first upload also starts a repeating timer that pings again. Game-state callbacks
 * cancel that timer on entering a game and restart it on exit. doSignalPing pings one selected
 * address synchronously to refresh latestRtt, and startPingTrace reports a traceroute as a stats
 * event.
 */
package com.talvavia.snake.net.tcp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.net.ping.trace.TraceInfo;
import com.talvavia.net.ping.trace.TraceRouteTask;
import com.talvavia.snake.app.config.PingConfig;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.game.state.GameStateCompat;
import com.talvavia.snake.module.game.state.IGameStateChangeListener;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class PingUtil {
    /**
     * Filled once by pingSingle with new IpInfo objects that copy only ip and location from the
     * config entries, so pinging writes into these copies and not into ConfigManager's objects.
     */
    private static final ArrayList<PingConfig.IpInfo> mIpInfos = new ArrayList<>();
    static {
        // Registered when the class is first loaded, so the game-state hooks only work once some
        // PingUtil member has been touched.
        GameStateCompat.register(new IGameStateChangeListener() {
            @Override
            public void onEnterGame() {
                LogUtils.e("PingUtil", "------->PingUtil ping onEnterGame ", Thread.currentThread());
                // sIntervalPing stays null until startWeightingPing has subscribed at least once.
                if (sIntervalPing != null) {
                    sIntervalPing.dispose();
                }
            }

            @Override
            public void onExitGame() {
                LogUtils.e("PingUtil", "------->PingUtil ping onExitGame ", Thread.currentThread());
                // Restarts the repeating ping, subject to the ping_interval_switch check inside
                // startWeightingPing.
                startWeightingPing();
            }
        });
    }

    private static PingConfig.IpInfo signalPingIp = new PingConfig.IpInfo();
    /**
     * Set while a ping round is running; ping(times) returns early while it is set, and
     * uploadAfterBindMatch only uploads while it is set.
     */
    private static final AtomicBoolean isGetting = new AtomicBoolean(false);

    /**
     * Runs ping synchronously with -c count, -i interval and a 10-second -W wait. Any exception or
     * OutOfMemoryError leaves rttValues at the defaults, so the address gets minValue and average
     * of 1001.
     */
    private static void doPing(PingConfig.IpInfo ipInfo, int count, float interval) {
        long st = System.currentTimeMillis();
        String[] rttValues = defaultRtts;
        String cmd = "ping -c " + count + " -i " + interval + " -W 10 " + ipInfo.ip;
        Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;

        try {
            process = Runtime.getRuntime().exec(cmd);

            successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Stderr is read to its end and thrown away before stdout is read.
            while (errorReader.readLine() != null) {
            }

            StringBuilder outputBuffer = new StringBuilder();
            String line;
            while ((line = successReader.readLine()) != null) {
                outputBuffer.append(line).append("\n");
            }

            String outputText = outputBuffer.toString();
            // getPingStats supplies the min/avg/max/mdev summary, while fillPingStatus records
            // each reply time separately.
            rttValues = getPingStats(outputText);
            fillPingStatus(ipInfo, outputText);
            process.destroy();
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        } finally {
            if (successReader != null) {
                try {
                    successReader.close();
                } catch (Exception e) {
                }
            }
            if (errorReader != null) {
                try {
                    errorReader.close();
                } catch (Exception e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Index 0 is min and index 1 is avg; both are truncated, so "23.9" becomes 23.
        int min = Float.valueOf(rttValues[0]).intValue();
        int avg = Float.valueOf(rttValues[1]).intValue();
        ipInfo.minValue = min;
        ipInfo.average = avg;
    }

    /**
     * Blocks the caller for one ping with a 1-second interval. If the chosen entry has an empty ip
     * it returns the previous latestRtt, which is Integer.MAX_VALUE before any success.
     */
    public static int doSignalPing() {
        signalPingIp = getMinRttIp();
        if (TextUtils.isEmpty(signalPingIp.ip)) {
            return latestRtt;
        }

        LogUtils.e("PingUtil", "------->PingUtil ping doSignalPing thread = ", Thread.currentThread());
        doPing(signalPingIp, 1, 1);
        latestRtt = signalPingIp.getRtt();

        return latestRtt;
    }

    /**
     * For each line containing "time=" after its first character, takes the text after "time="
     * minus the last three characters. For example "...ttl=55 time=23.4 ms" gives 23.4. History
     * per address is capped at new_ping_count entries.
     */
    private static void fillPingStatus(PingConfig.IpInfo ipInfo, String outputText) {
        String[] lines = outputText.split("\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int position;
            if ((line.contains("time=")) && ((position = line.indexOf("time=")) > 0)) {

                String rttTime = line.substring(position + "time=".length(), line.length() - " ms".length());
                float rttValue = Float.valueOf(rttTime);

                long requestTime = ServerTimeHelper.getCorrectTime() + i;
                // Replies of 2000 ms or more are dropped and never enter the history.
                if (rttValue >= 2000) {
                    continue;

                } else if (ipInfo.pingStatuses.size() >= ConfigManager.getInstance().getmConfig().pingConfig.new_ping_count) {
                    // replace the oldest status
                    int minIndex = 0;
                    {
                        // When the history is full, the first new_ping_count entries are scanned
                        // for the oldest requestTime, and that slot is overwritten in place.
                        long minTimestamp = ipInfo.pingStatuses.get(minIndex).requestTime;
                        for (int j = 0; j < ConfigManager.getInstance().getmConfig().pingConfig.new_ping_count; j++) {
                            long curTimestamp = ipInfo.pingStatuses.get(j).requestTime;
                            if (minTimestamp > curTimestamp) {
                                minIndex = j;
                                minTimestamp = curTimestamp;
                            }
                        }
                        ipInfo.pingStatuses.get(minIndex).requestTime = requestTime;
                        ipInfo.pingStatuses.get(minIndex).rtt = rttValue;
                    }

                } else {
                    // Below the cap, each reply is appended as a new status.
                    PingConfig.IpInfo.PingStatus pingStatus = new PingConfig.IpInfo.PingStatus();
                    pingStatus.requestTime = requestTime;
                    pingStatus.rtt = rttValue;
                    ipInfo.pingStatuses.add(pingStatus);
                }
            }
        }
    }

    /**
     * Starts from a fresh IpInfo and replaces the candidate with an entry only while the
     * candidate's rtt is non-zero and the entry's rtt is lower. The result may therefore be that
     * empty IpInfo.
     */
    private static PingConfig.IpInfo getMinRttIp() {
        ArrayList<PingConfig.IpInfo> tmpIps = getPingResultIpInfos();

        int len = tmpIps.size();

        PingConfig.IpInfo minIpInfo = new PingConfig.IpInfo();
        for (int i = 0; i < len; i++) {
            PingConfig.IpInfo currIpInfo = tmpIps.get(i);
            int minRtt = minIpInfo.rtt;
            if (minRtt != 0 && currIpInfo.rtt < minRtt) {
                currIpInfo.ip = currIpInfo.ip;
                minIpInfo = currIpInfo;
            }
        }

        return minIpInfo;
    }

    /**
     * Synchronized on the class. It refreshes every entry with updateRTT and returns the live
     * objects whose rtt differs from DEFAULT_RTT, not copies of them.
     */
    public static synchronized ArrayList<PingConfig.IpInfo> getPingResultIpInfos() {
        ArrayList<PingConfig.IpInfo> tmpIps = new ArrayList<>();
        for (PingConfig.IpInfo info : mIpInfos) {
            info.updateRTT();
            if (info.rtt != DEFAULT_RTT) {
                tmpIps.add(info);
            }
        }

        return tmpIps;
    }

    /**
     * Parses the summary only when output has "received, 0% packet loss". The 8 characters of
     * "/mdev = " are skipped up to " ms\n", so "= 20.1/23.4/30.2/3.3 ms" splits into four strings.
     * Any loss or an unknown host returns the shared defaultRtts array.
     */
    private static String[] getPingStats(String pingLog) {
        String[] rttValues = defaultRtts;

        if (pingLog.contains("received, 0% packet loss")) {
            int start = pingLog.indexOf("/mdev = ");
            int end = pingLog.indexOf(" ms\n", start);
            rttValues = pingLog.substring(start + 8, end).split("/");
        } else if (pingLog.contains("100% packet loss")) {
        } else if (pingLog.contains("% packet loss")) {
        } else if (pingLog.contains("unknown host")) {
        } else {
        }

        return rttValues;
    }

    /**
     * Sentinel used both as the fallback min/avg and as the filter that keeps failed addresses out
     * of uploaded results.
     */
    public static final int DEFAULT_RTT = 1001;
    private static final String[] defaultRtts = new String[]{DEFAULT_RTT + "", DEFAULT_RTT + ""};

    /**
     * Volatile because it is written in the subscription callback and read from game-state
     * callbacks and startWeightingPing.
     */
    private static volatile Disposable sIntervalPing;
    /**
     * Makes uploadResult start the repeating ping only once; later restarts come from onExitGame.
     */
    private static final AtomicBoolean hasStartWeightingPing = new AtomicBoolean(false);

    /**
     * Every Throwable is swallowed, including failures while reading the config.
     */
    public static synchronized void ping() {
        try {
            ping(ConfigManager.getInstance().getmConfig().pingConfig.new_ping_count);
        } catch (Throwable error) {
        }
    }

    /**
     * Always emits true, because doPing swallows its own errors; completion means the attempt
     * finished, not that it succeeded.
     */
    private static Single<Boolean> startPingSingle(PingConfig.IpInfo ipInfo, int count, float interval) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            doPing(ipInfo, count, interval);
            emitter.onSuccess(true);
        }).subscribeOn(RxSchedulers.PingScheduler);
    }

    /**
     * Limits traceroutes to one at a time; it is cleared on the first result or on error.
     */
    private static final AtomicBoolean isPingTrace = new AtomicBoolean(false);

    /**
     * Does nothing while the app is in the background or a trace is already running.
     */
    public static void startPingTrace(final String ip) {
        if (AppManager.getInstance().isAppBackGround()) {
            return;
        }
        if (isPingTrace.get()) {
            return;
        }
        isPingTrace.set(true);
        TraceRouteTask.launchTrace(ip).subscribe(new SimpleObserver<List<TraceInfo>>() {
            @Override
            public void onError(@NotNull Throwable e) {
                super.onError(e);
                isPingTrace.set(false);
            }

            @Override
            public void onNext(@NonNull List<TraceInfo> trackInfos) {
                super.onNext(trackInfos);
                isPingTrace.set(false);
                String data = GsonInstance.getInstance().toJson(trackInfos);
                // The hop list is sent as JSON in a "PingTrack" event together with the target ip.
                new PerfStaticsUtil.EventBuilder().addParam("ip", ip).addParam("data", data).eventId("PingTrack").excute();
                LogUtils.d("ping", data);
            }
        });
    }

    /**
     * Disposes any previous timer so only one runs. The first tick fires after 1 second, then
     * every ping_interval_time seconds; with 30 the ticks fall at 1 s, 31 s, 61 s, and each tick
     * pings ping_interval_count times.
     */
    private static void startWeightingPing() {
        if (!ConfigManager.getInstance().getmConfig().pingConfig.ping_interval_switch) return;
        if (sIntervalPing != null) {
            sIntervalPing.dispose();
        }

        Observable.interval(1 * 1000, ConfigManager.getInstance().getmConfig().pingConfig.ping_interval_time * 1000L, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        // Keeping the Disposable here lets onEnterGame and the next
                        // startWeightingPing call cancel this timer.
                        sIntervalPing = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        LogUtils.e("PingUtil", "------->PingUtil ping WeightingPing thread = ", Thread.currentThread());
                        ping(ConfigManager.getInstance().getmConfig().pingConfig.ping_interval_count);
                    }
                });
    }

    /**
     * Uploads whatever results exist while a round is still in flight; outside a round it does
     * nothing.
     */
    public static void uploadAfterBindMatch() {
        if (isGetting.get()) {
            uploadResult();
        }
    }

    /**
     * Skipped while the app is in the background; the upload is sent with a null callback.
     */
    private static synchronized void uploadResult() {
        if (AppManager.getInstance().isAppBackGround()) {
            return;
        }
        MatchApi.uploadPing(getPingResultIpInfos(), null);
        if (!hasStartWeightingPing.get()) {
            startWeightingPing();
            hasStartWeightingPing.set(true);
        }
    }

    /**
     * Synchronized and guarded by isGetting. The flag is cleared before uploadResult, so a new
     * round can start while the upload is under way.
     */
    public static synchronized void ping(int times) {
        LogUtils.e("PingUtil", "------->PingUtil ping start");
        if (isGetting.get()) {
            return;
        }
        isGetting.set(true);
        pingSingle(times).subscribe(new SimpleSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                isGetting.set(false);
                uploadResult();
            }
        });
    }

    /**
     * Integer.MAX_VALUE marks that no signal ping has produced a value yet.
     */
    private static int latestRtt = Integer.MAX_VALUE;

    public static int getLatestRtt() {
        return latestRtt;
    }

    /**
     * Emits false when there are no addresses; ping's onSuccess still clears isGetting and uploads
     * in that case.
     */
    private static Single<Boolean> pingSingle(int times) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<Boolean> emitter) throws Throwable {
                // The list is built only while empty, so later config changes are not picked up
                // here.
                if (mIpInfos.size() == 0) {
                    for (PingConfig.IpInfo ipInfo : ConfigManager.getInstance().getIpInfos()) {
                        PingConfig.IpInfo ipInfo1 = new PingConfig.IpInfo();
                        ipInfo1.ip = ipInfo.ip;
                        ipInfo1.location = ipInfo.location;
                        mIpInfos.add(ipInfo1);
                    }
                }

                ArrayList<PingConfig.IpInfo> infos = mIpInfos;
                if (infos.size() > 0) {
                    AtomicInteger tryCount = new AtomicInteger(0);
                    for (PingConfig.IpInfo ipInfo : infos) {
                        LogUtils.e("PingUtil", "------->PingUtil ping ip = ", ipInfo.ip);

                        // Each address gets its own Single; doFinally counts completions and emits
                        // once the count reaches mIpInfos.size(). With 3 addresses, the third
                        // completion emits true.
                        startPingSingle(ipInfo, times, 0.2f).doFinally(() -> {
                            if (tryCount.incrementAndGet() >= mIpInfos.size()) {
                                LogUtils.e("PingUtil", "------->PingUtil ping success");
                                emitter.onSuccess(true);
                            }
                        }).subscribe();
                    }
                } else {
                    emitter.onSuccess(false);
                }
            }
        });
    }
}
