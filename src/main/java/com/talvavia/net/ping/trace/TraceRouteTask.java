package com.talvavia.net.ping.trace;

import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class TraceRouteTask {
    /**
     * @brief 启动traceroute
     * @param ip ip或域名
     */
    public static Observable<List<TraceInfo>> launchTrace(String ip) {
        // The trace runs on MiddleIOScheduler,
        // and results are delivered on the main thread.
        return Observable.just(ip).map(TraceExec::execTrace)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @brief 启动traceroute
     * @param ip ip或域名
     * @param traceInterrupt 自定义监听接口
     */
    public static Observable<List<TraceInfo>> launchTrace(String ip, TraceExec.TraceInterrupt traceInterrupt) {
        return Observable.just(ip).map(ip1 -> TraceExec.execTrace(ip1, traceInterrupt))
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
