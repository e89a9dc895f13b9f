/*
 * Answers Unity's network checks: download speed; delay and loss to the configured server, to the
 * Wi-Fi gateway and to a hop found by traceroute; and the number of Wi-Fi devices.
 * processUnityEvent picks a check by its type string. Each check returns a Single<Boolean> that
 * writes its figures into the shared callback model, and that Boolean is sent as the status. Pings
 * run on RxSchedulers.MiddleIOScheduler and are observed on the main thread, and failed
 * measurements store -2. The routerDelay field links two checks: a successful router check records
 * the gateway delay, and a later community check on the same instance uses it as a floor.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.net.DhcpInfo;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.talvavia.net.ping.PingHelper;
import com.talvavia.net.ping.scan.WifiDeviceScanner;
import com.talvavia.net.ping.trace.TraceExec;
import com.talvavia.net.ping.trace.TraceInfo;
import com.talvavia.net.ping.trace.TraceRouteTask;
import com.talvavia.net.progress.IDownloadListener;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.DataModel;
import com.talvavia.snake.utils.NetUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 检查网络状态
 * 1. 检测速度： type = download
 * 2. 检测广域网延迟 type = net
 * 3. wifi 上网的话，检测局域网的延迟 type = router
 * 4. 通过 traceroute 找到的 ip 检测延迟 type = community / station
 * 5. 检测 wifi 设备数 type = wifi_device
 */
public class UnityCheckNetworkStatusEvent implements IOnUnityEvent {
    /**
     * Fallback ping target in dealOutIpDelay. It is used when the trace fails or finishes with no
     * accepted hop, and in station mode when the accepted hop's style is above 1000.
     */
    private static final String ALI_CDN = "223.5.5.5";

    /**
     * Starts at 0 and is written only by a successful router check, so until one succeeds the
     * floor in pingOutIp has no effect.
     */
    private int routerDelay; // 路由器延迟，用来矫正外网 ip 的延迟


    /**
     * 计算下载速度
     */
    private Single<Boolean> dealDownSpeed(DataModel dataModel) {
        String resource = UserConfig.getNetCheck().resource;
        String path = FileContracts.DOWNLOAD_TEMP + "file.temp";
        // Removes any leftover file from an earlier run at the same path before downloading.
        FileUtil.safeDeleteFile(path);
        AtomicLong startTime = new AtomicLong();

        // A finished download maps to true and a download error becomes false. The value param
        // holds whatever the last progress callback stored.
        return RxDownloader.download(resource, path, true, new IDownloadListener() {
            @Override
            public void onProgress(long cur_len, long total_len) {
                // Speed is the average since the start, in KB/s. For example, 2,097,152 bytes
                // after 4,000 ms gives 2048 KB / 4.0 s = 512, which is stored as value 512 and
                // recomputed on every progress call. A zero start time only records the clock.
                long prevTime = startTime.get();
                if (prevTime != 0) {
                    double duration = (System.currentTimeMillis() - prevTime) * 0.001;
                    double cur_len_kb = cur_len / 1024f;
                    double speed = cur_len_kb / duration;
                    LogUtils.d("speed", "total =", total_len / 1024f, " cur_len = ", cur_len_kb, " duration = ", duration,
                        " speed = ", speed);
                    dataModel.addParam("value", (long) speed);
                } else {
                    startTime.set(System.currentTimeMillis());
                }
            }
        }).doOnSubscribe(d -> {
            startTime.set(System.currentTimeMillis());
        }).map(s -> true).onErrorReturnItem(false).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过 traceroute 找到目标 ip，再去 ping 获得延迟
     */
    private Single<Boolean> dealOutIpDelay(DataModel dataModel, boolean findRoute) {
        String deviceIp = PrefUtil.getKVStore().get("device_ip", "", String.class);
        // Without a stored device IP no trace runs, and Unity gets -2 for both figures with a
        // false status.
        if (TextUtils.isEmpty(deviceIp)) {
            dataModel.addParam("delay", -2);
            dataModel.addParam("loss", -2);
            return Single.just(false);
        }


        return Single.create(emitter -> {
            String ipSegment = getIpSegment(deviceIp);
            AtomicBoolean isFind = new AtomicBoolean(false);
            TraceRouteTask.launchTrace(UserConfig.getNetCheck().target, new TraceExec.TraceInterrupt() {
                @Override
                public boolean traceIp(String ip, int style) {
                    if (!TextUtils.isEmpty(ip)) {
                        boolean validIp;
                        // Community mode accepts a hop that shares the device IP's first two
                        // parts. Station mode accepts a hop outside the prefixes in isRouteIp. The
                        // method returns whether the hop was accepted.
                        if (!findRoute) {
                            validIp = !isRouteIp(ip);
                        } else {
                            validIp = ip.startsWith(ipSegment);
                        }
                        if (validIp) {
                            // Once set, this flag stops the trace's onError and onNext from
                            // pinging the fallback address as well.
                            isFind.set(true);
                            String pingIp;
                            if (!findRoute && style > 1000) {
                                pingIp = ALI_CDN;
                            } else {
                                pingIp = ip;
                            }
                            pingOutIp(emitter, pingIp, dataModel, findRoute);
                        }
                        return validIp;
                    }
                    return false;
                }
            }).subscribe(new SimpleObserver<List<TraceInfo>>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // 如果没找到，就用ali cdn 去ping
                    if (!isFind.get()) {
                        pingOutIp(emitter, ALI_CDN, dataModel, findRoute);
                    }
                }

                @Override
                public void onNext(List<TraceInfo> infoList) {
                    super.onNext(infoList);
                    // When the trace completes without an accepted hop, the fallback address is
                    // pinged so the emitter still gets a result.
                    if (!isFind.get()) {
                        pingOutIp(emitter, ALI_CDN, dataModel, findRoute);
                    }
                    LogUtils.d("trace", GsonExt.get().toJson(infoList));
                }
            });
        });
    }

    private String getIpSegment(String ip) {
        String[] segs = ip.split("\\.");
        if (segs.length > 2) {
            return segs[0] + "." + segs[1] + ".";
        }
        return ip;
    }


    /**
     * 检测路由器的延迟
     */
    private Single<Boolean> dealRouteDelay(DataModel dataModel) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Throwable {
                DhcpInfo dhcpInfo = NetUtils.getDhcpInfo();
                // With no DHCP info there is no gateway to ping, so both figures are -2 and the
                // status is false.
                if (dhcpInfo != null) {
                    Single.just(NetUtils.intToInetAddress(dhcpInfo.gateway).getHostAddress())
                            .map(ip -> PingHelper.getAvgRttAndLoss(ip, 20, 0.2f, 500))
                            .subscribeOn(RxSchedulers.MiddleIOScheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSingleObserver<Pair<Integer, Float>>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    dataModel.addParam("delay", -2);
                                    dataModel.addParam("loss", -2);
                                    emitter.onSuccess(false);
                                }

                                @Override
                                public void onSuccess(Pair<Integer, Float> integer) {
                                    super.onSuccess(integer);

                                    dataModel.addParam("delay", integer.first);
                                    dataModel.addParam("loss", integer.second);
                                    // Recorded for later community checks on this instance, which
                                    // raise a lower hop delay to just above this value.
                                    routerDelay = integer.first;
                                    emitter.onSuccess(true);

                                }
                            });
                } else {
                    dataModel.addParam("delay", -2);
                    dataModel.addParam("loss", -2);
                    emitter.onSuccess(false);
                }
            }
        });
    }

    /**
     * 检测服务器的连接延迟
     */
    private Single<Boolean> dealServerDelay(DataModel dataModel) {
        // onErrorReturn catches ping errors, so this Single emits false with -2 figures instead of
        // failing.
        return Single.just(UserConfig.getNetCheck().target)
                .map(target -> PingHelper.getAvgRttAndLoss(target, 20, 0.2f, 500))
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map(pair -> {
                    dataModel.addParam("delay", pair.first);
                    dataModel.addParam("loss", pair.second);
                    return true;
                }).onErrorReturn(e -> {
                    dataModel.addParam("delay", -2);
                    dataModel.addParam("loss", -2);
                    return false;
                });
    }

    private Single<Boolean> dealWifiCount(DataModel dataModel) {
        // A failed scan still reports true, with -2 as the device count.
        return WifiDeviceScanner.scanWifiDeviceMaxNum(3).map(deviceNum -> {
                    dataModel.addParam("value", deviceNum);
                    return true;
                }).onErrorReturn(e -> {
                    dataModel.addParam("value", -2);
                    return true;
                });
    }

    private boolean isRouteIp(String ip) {
        return ip.startsWith("10.") || ip.startsWith("172.16.") || ip.startsWith("192.168.");
    }

    @Override
    public String onUnityEvent(int type, JsonParsing parsing) {
        try {
            // Choosing and subscribing run on the caller's thread, and exceptions thrown there are
            // swallowed. Results reach Unity later through the subscriptions.
            processUnityEvent(parsing);
        } catch (Throwable ignored) {

        }
        return "";
    }

    /**
     * 具体ip去ping来获得最终的延迟值
     */
    private void pingOutIp(SingleEmitter<Boolean> emitter, String finalIp, DataModel dataModel,
                           boolean findRoute) {
        Single.just(finalIp).map(ip -> PingHelper.getAvgRttAndLoss(ip, 20, 0.2f, 500))
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Pair<Integer, Float>>() {
                    @Override
                    public void onSuccess(Pair<Integer, Float> second) {
                        super.onSuccess(second);
                        Pair<Integer, Float> validData = second;

                        if (findRoute) { // 延迟不低于路由器的延迟
                            // Community results are never reported below the gateway delay. With
                            // routerDelay 12 and a measured 8, the delay becomes 12 + 3 = 15 and
                            // the loss is kept.
                            if (routerDelay > second.first) {
                                validData = Pair.create(routerDelay + 3, second.second);
                            }
                        }

                        dataModel.addParam("delay", validData.first);
                        dataModel.addParam("loss", validData.second);
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dataModel.addParam("delay", -2);
                        dataModel.addParam("loss", -2);
                        emitter.onSuccess(false);
                    }
                });
    }


    private void processUnityEvent(JsonParsing parsing) {
        String type = parsing.get("type", "");
        final DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(parsing);
        // An unknown or missing type subscribes to nothing, so Unity gets no callback for it.
        switch (type) {
            case "download":
                dealDownSpeed(dataModel).subscribe(s -> UnityBindPublisher.sendMessageWithStatus(dataModel, s));
                break;
            case "net":
                dealServerDelay(dataModel).subscribe(s -> UnityBindPublisher.sendMessageWithStatus(dataModel, s));
                break;
            case "router":
                dealRouteDelay(dataModel).subscribe(s -> UnityBindPublisher.sendMessageWithStatus(dataModel, s));
                break;
            case "community":
                dealOutIpDelay(dataModel, true).subscribe(s -> UnityBindPublisher.sendMessageWithStatus(dataModel, s));
                break;
            case "station":
                dealOutIpDelay(dataModel, false).subscribe(s -> UnityBindPublisher.sendMessageWithStatus(dataModel, s));
                break;
            case "wifi_device":
                dealWifiCount(dataModel).subscribe(s -> UnityBindPublisher.sendMessageWithStatus(dataModel, s));
                break;
            default:
                break;
        }
    }
}
