/*
 * Finds other devices on the host's local network by probing every last-octet address under the
 * host's prefix. arpScan sends an empty UDP datagram to each address, then parses `ip neighbor`
 * output through readArpData into a map whose values are IP addresses. The three public scan
 * methods wrap that Single, yielding the map's values, its size, or the largest size over several
 * staggered scans. pingDevices instead runs the ping command against each address in parallel and
 * blocks until all have finished.
 */
package com.talvavia.net.ping.scan;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.utils.NetUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @brief WiFi设备扫描
 */
public final class WifiDeviceScanner {

    /**
     * The host IP and prefix are read when arpScan() is called, not on subscription. An empty IP,
     * or a prefix with no dot, gives an empty map without probing. Otherwise the send step
     * completes before the read step starts, both on the subscriber's thread.
     */
    private static Single<Map<String, String>> arpScan(){
        final Map<String, String> wifiDeviceMap = new ArrayMap<>();

        String hostIP = NetUtils.getHostIP();
        if(TextUtils.isEmpty(hostIP)){
            return Single.just(wifiDeviceMap);
        }

        String ipPrefix = getHostAddressSuffix(hostIP);
        LogUtils.d("host ip = ", hostIP, " ip suffix = ", ipPrefix);
        if(TextUtils.isEmpty(ipPrefix)){
            return Single.just(wifiDeviceMap);
        }

        // 向网段内每个地址发送空UDP包，以填充arp缓存
        return Single.just(true).map(start -> {
            DatagramSocket datagramSocket = null;
            DatagramPacket datagramPacket = new DatagramPacket(new byte[0], 0, 0);

            try {
                datagramSocket = new DatagramSocket();

                // 发送到此地址之前换一个新的socket继续发送
                int limit = 125;
                // Targets run from prefix+2 to prefix+254, and the socket is replaced once, just
                // after the send to prefix+124. Any failure ends the loop but is only printed, so
                // the read step still runs.
                for(int i=2; i<255; ++i) {
                    String targetIp = ipPrefix + i;
                    datagramPacket.setAddress(InetAddress.getByName(targetIp));
                    datagramSocket.send(datagramPacket);

                    if(i + 1 == limit) {
                        datagramSocket.close();
                        datagramSocket = new DatagramSocket();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if(datagramSocket != null) {
                    datagramSocket.close();
                }
            }

            return start;

        }).flatMap(s -> {
            Map<String, String> ipAndMacMap = new ArrayMap<>();
            return Single.just(ipAndMacMap).map(data -> {
               // 从arp缓存中获取数据
                for(int i=0; ipAndMacMap.size() == 0 && i<10; ++i) {
                    readArpData(data);
                    if(ipAndMacMap.size() == 0) {
                        Thread.sleep(500);
                    }
                }
                return data;
            });
        }) ;
    }

    private static List<String> pingDevices(){
        List<String> ipList = new ArrayList<>();

        String hostIP = NetUtils.getHostIP();
        if(TextUtils.isEmpty(hostIP)){
            return ipList;
        }

        String ipPrefix = getHostAddressSuffix(hostIP);
        LogUtils.d("host ip = ", hostIP, " ip suffix = ", ipPrefix);
        if(TextUtils.isEmpty(ipPrefix)){
            return ipList;
        }

        AtomicInteger atomicInteger = new AtomicInteger();

        // Covers prefix+1 to prefix+254 minus the host's own address, with each ping as its own
        // task on LargeIOScheduler.
        for(int i=1; i<255; ++i) {
            String ip = ipPrefix + i;

            if(hostIP.equals(ip)) {
                continue;
            }

            // Raised before scheduling and lowered in the task's finally block, so it reaches zero
            // only after every task has ended, however its ping turned out.
            atomicInteger.incrementAndGet();
            RxSchedulers.LargeIOScheduler.scheduleDirect(() -> {
                Process process = null;
                try{
                    process = Runtime.getRuntime().exec("ping -c 1 -w 0.5 " + ip);
                    if(process.waitFor() == 0){
                        ipList.add(ip);
                    }
                } catch(Throwable throwable){
                    throwable.printStackTrace();
                } finally {
                    if(process != null) {
                        process.destroy();
                    }

                    atomicInteger.decrementAndGet();
                }
            });
        }

        // Blocks the caller, polling every 500 ms; an interrupt is printed and polling continues.
        while(atomicInteger.get() != 0){
            try{
                Thread.sleep(500);
            } catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        return ipList;
    }

    // 读取arp缓存
    private static void readArpData(Map<String, String> wifiDeviceMap) throws IOException {
        // Adds to the caller's map rather than replacing it, so repeated calls accumulate entries.
        Process process = Runtime.getRuntime().exec("ip neighbor");
        InputStream inputStream = process.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null){
                LogUtils.d("arp data = ", line);

                // 此MAc地址无效
                if(line.contains("00:00:00:00:00:00")) {
                    continue;
                }

                if(line.contains("IP")) {
                    continue;
                }

                // 获取在线设备的IP和Mac
                if(line.contains("DELAY") || line.contains("REACHABLE") || line.contains("REACHABLE")) {

                    // Only DELAY or REACHABLE lines get here. Whitespace fields 4 and 5, joined by
                    // a comma, form the key and field 0 is the value, so lines sharing fields 4
                    // and 5 keep only the later address. A line with fewer than six fields throws
                    // out of this method.
                    String[] ipAndMac = line.split("\\s+");
                    String ip = ipAndMac[0];
                    wifiDeviceMap.put(ipAndMac[4] + "," + ipAndMac[5], ip);
                }
            }
        } finally {
            bufferedReader.close();
            process.destroy();
        }
    }

    /**
     * @brief 得到wifi设备的ip
     */
    public static Single<List<String>> scanWifiDeviceIp(){
        // Runs on SmallIOScheduler and delivers on the main thread; the list holds the map's
        // values in map order.
        return arpScan().<List<String>>map(wifiIps -> new ArrayList<>(wifiIps.values()))
                .subscribeOn(RxSchedulers.SmallIOScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @brief 得到wifi设备的数量
     */
    public static Single<Integer> scanWifiDeviceNum(){

        return arpScan()
                .map(Map::size)
                .subscribeOn(RxSchedulers.SmallIOScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String getHostAddressSuffix(String hostIP) {
        // 获取主机IP地址前缀 如 192.168.2.31 -> 192.168.2.
        int lastIndex = hostIP.lastIndexOf(".");
        // Without a dot, lastIndexOf gives -1 and the result is empty, so callers return an empty
        // result.
        return hostIP.substring(0, lastIndex + 1);
    }

    public static Single<Integer> scanWifiDeviceMaxNum(int times) {

        // Starts times scans, the i-th delayed by i*150 ms (times 3 gives 0, 150 and 300 ms), and
        // emits the largest entry count once every scan has succeeded or failed. delay without a
        // scheduler runs on RxJava's computation scheduler, so the scans and the emission run
        // there. With times of zero or less nothing is emitted.
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Integer> emitter) throws Throwable {
                AtomicInteger reqTimes = new AtomicInteger(times);
                AtomicInteger maxHostNum = new AtomicInteger(0);

                for(int i=0; i<times; ++i) {
                    // 间隔150毫秒扫描一次
                    Single.just(i).delay(i*150, TimeUnit.MILLISECONDS)
                            .flatMap(num -> arpScan())
                            .map(Map::size)
                            .subscribe(new SimpleSingleObserver<Integer>(){
                                @Override
                                public void onSuccess(Integer num) {
                                    super.onSuccess(num);
                                    int prev;
                                    // Raises the shared maximum only when num is larger. A failed
                                    // compareAndSet means another scan changed it, so the value is
                                    // reread and compared again.
                                    do {
                                        prev = maxHostNum.get();
                                    } while (prev < num && !maxHostNum.compareAndSet(prev, num));
                                    if(reqTimes.decrementAndGet() == 0) {
                                        emitter.onSuccess(maxHostNum.get());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A failed scan still counts down and adds nothing to the
                                    // maximum, so the result is emitted after the last scan
                                    // whatever its outcome.
                                    if(reqTimes.decrementAndGet() == 0) {
                                        emitter.onSuccess(maxHostNum.get());
                                    }
                                }
                            });
                }
            }
        });
    }
}
