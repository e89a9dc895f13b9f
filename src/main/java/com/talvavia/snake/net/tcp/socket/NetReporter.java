/*
 * When a TCP connection to a host fails, this pings the host, traces the route to it, and reports
 * both results with the error message as one "ConnectRelayFailed" event. Each host is handled at
 * most once per minute. concat runs the ping stream on the small IO scheduler first and starts the
 * trace only after the ping completes. The event is sent on the main thread once both have
 * finished.
 */
package com.talvavia.snake.net.tcp.socket;

import com.talvavia.net.ping.PingHelper;
import com.talvavia.net.ping.trace.TraceRouteTask;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NetReporter {
    private static final String CONNECT_RELAY_FAIL = "ConnectRelayFailed";
    /**
     * Maps a host to the time, in ms, of its last accepted trace. Entries are never removed, so
     * there is one entry per host seen.
     */
    private static Map<String, Long> sTraceTime = new ConcurrentHashMap<>();

    public static void traceTcp(String tcpIp, int tcpport, String errMsg) {
        LogUtils.d("NetReporter", "trace tcp error msg = ", errMsg);
        Long time = sTraceTime.get(tcpIp);
        if (time == null) time = 0L;
        // A host with no entry uses 0, so its first failure always passes. Example: with a prior
        // trace at t=0, a call at t=30s returns here and one at t=61s goes through.
        if (System.currentTimeMillis() - time < 60 * 1000L) {
            return;
        }
        sTraceTime.put(tcpIp, System.currentTimeMillis());

        LogUtils.d("NetReporter", "trace tcp");
        EventBuilder relayTrace = new EventBuilder(CONNECT_RELAY_FAIL)
                .addParam("host", tcpIp)
                .addParam("port", tcpport)
                .addParam("errmsg", errMsg);
        Observable.concat(
                //ping
                Observable.just(tcpIp)
                        .map(ip -> {
                            int ping = PingHelper.getAvgRtt(tcpIp, 10);
                            // Adds the ping result to the shared event before the trace stream
                            // subscribes.
                            relayTrace.addParam("ping", ping);
                            return ping;
                        })
                        .subscribeOn(RxSchedulers.SmallIOScheduler),
                //trace
                TraceRouteTask.launchTrace(tcpIp)
                        .map(list -> {
                            relayTrace.addParam("trace", GsonExt.get()
                                    .toJson(list));
                            return list;
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // concat reaches onComplete only when both streams succeed. An error in
                        // the ping or the trace ends in onError instead, so nothing is reported
                        // for that attempt.
                        relayTrace.execute(4);
                    }
                });
    }
}
