package com.talvavia.snake.net.http.internal.statics;

import android.text.TextUtils;

import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingOtherServerTool {
    /**
     * Default hosts for getPingInfo(callback). The result map is keyed by these names.
     */
    public static final String[] TargetServer = new String[]{
            "baidu.com",
            "qq.com",
            "taobao.com",
            "aliyun.com",
    };

    static final String KeyPacketLoss = "packet_loss";
    static final String KeyRttMax = "rtt_max";
    static final String KeyRttAvg = "rtt_avg";
    static final String KeyRttMin = "rtt_min";
    static final String KeyRttStddev = "rtt_stddev";


    /**
     * Ping The Host.
     * 原理: ping命令使用时，将发送icmp回送请求消息给目的主机. 协议规定: 目的主机必须返回icmp回送应答消息给源主机. 如果源主机在一定的时间内收到应答，则认为目的主机可达. 反之，则目的主机不可达.
     *
     * @param destUrl   测试的主机的url地址，如"www.sina.com.cn" ，也可以是IP地址
     * @param counts    ping的次数
     * @param intervalSeconds ping的时间间隔, unit：second
     * @return ping的结果，执行出错时返回已读取到的部分
     */
    private String doPing(String destUrl, int counts, float intervalSeconds) {
        StringBuilder result = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        try {
            // Each reply is awaited by -W 1 (seconds). The interval is printed as a float, so 0.3f
            // becomes "-i 0.3".
            String command = "ping -c " + counts + " -i " + intervalSeconds + " -W 1 " + destUrl;
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // drain the error stream
            while (errorReader.readLine() != null) {
            }
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            process.destroy();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return result.toString();
    }

    /**
     *  ping 结果如：
     *  PING www.taobao.com (123.57.58.22) 56(84) bytes of data.
        64 bytes from 123.57.58.22: icmp_seq=1 ttl=54 time=36.5 ms
        64 bytes from 123.57.58.22: icmp_seq=2 ttl=54 time=36.0 ms
        64 bytes from 123.57.58.22: icmp_seq=3 ttl=54 time=35.5 ms
        64 bytes from 123.57.58.22: icmp_seq=4 ttl=54 time=35.6 ms
        64 bytes from 123.57.58.22: icmp_seq=5 ttl=54 time=35.3 ms
        --- www.taobao.com ping statistics ---
        5 packets transmitted, 5 received, 0% packet loss, time 4001ms
        rtt min/avg/max/mdev = 35.375/35.932/36.505/0.422 ms
     *
     * result is a map as:
     * {
     *      "packet_loss":"20",
     *      "rtt_min":"111",
     *      "rtt_max":"123",
     *      "rtt_avg":"191",
     *      "rtt_stddev":"23",
     * }
     */
    public static Map<String,String> processPingResult(String info){
        // A key appears only when its pattern matches. Any exception leaves a partial or empty map
        // and reports the raw text as a Pattern_failed event.
        Map<String,String> resultMap = new HashMap<>();
        try {
            // For "5 received, 0% packet loss" the group is "0".
            Pattern pattern = Pattern.compile("([\\d.]+)% packet");
            Matcher matcher = pattern.matcher(info);
            if(matcher.find() && matcher.groupCount() > 0){
                String packLossRate = matcher.group(1);
                resultMap.put(KeyPacketLoss,packLossRate);
            }

            // Matches the "mdev = min/avg/max/mdev ms" summary line. Fewer than four parts throws,
            // and the catch below handles it.
            pattern = Pattern.compile("dev = (.*) ms");
            matcher = pattern.matcher(info);
            if(matcher.find() && matcher.groupCount() > 0){
                String rttStr = matcher.group(1);
                String[] values = rttStr.split("/");
                // convert multiplies by 1000 and truncates, so 35.375 becomes "35375".
                resultMap.put(KeyRttMin,convert(values[0]));
                resultMap.put(KeyRttAvg,convert(values[1]));
                resultMap.put(KeyRttMax,convert(values[2]));
                resultMap.put(KeyRttStddev,convert(values[3]));
            }
        } catch (Throwable e) {
            e.printStackTrace();
			new EventBuilder("Pattern_failed").addParam("ping_info", info).execute(3);
        }
        return resultMap;
    }

    public void getPingInfo( BaseHandler.Callback<Map<String,String>> callback){
        getPingInfo(Arrays.asList(TargetServer),callback);
    }

    /**
     * Hosts are pinged one after another, with 2 packets 0.3 s apart each. Hosts with empty output
     * or no parsed field are left out. Each value is the per-host map's toString. onSuccess is
     * called even when the map is empty, and onFail is never called.
     */
    public void getPingInfo(final List<String> hosts, final BaseHandler.Callback<Map<String,String>> callback){
        RxSchedulers.runIO(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<String,String>();
                for (String host : hosts){
                    String ping = doPing(host, 2, 0.3f);
                    if (TextUtils.isEmpty(ping)){
                        continue;
                    }
                    Map<String,String> result = processPingResult(ping);
                    if (result !=null && result.size() > 0){
                        map.put(host,result.toString());
                    }
                }

                if(callback != null){
                    callback.onSuccess(map,null);
                }
            }
        });
    }

    /**
     * Non-numeric text throws NumberFormatException, which processPingResult catches. "35.932"
     * gives "35932".
     */
    private static String convert(String src){
        Float value = (Float.valueOf(src) * 1000F );
        return String.valueOf(value.intValue());
    }

}
