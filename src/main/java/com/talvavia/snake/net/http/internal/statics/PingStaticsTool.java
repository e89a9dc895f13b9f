/*
 * Reports ping diagnostics as events after network failures. HTTP failures pass a throttle keyed
 * on one shared last-upload time, with a shorter window for URLs on the force list. TCP failures
 * skip the throttle and also ping the failing address. Each path hands the hosts to the ping tool,
 * which runs on an IO thread and calls back with per-host stats that become one event.
 */
package com.talvavia.snake.net.http.internal.statics;

import android.text.TextUtils;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.report.EventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PingStaticsTool {
    /**
     * The holder class gives a lazily created single instance, built by class initialisation on
     * the first getInstance call.
     */
    private static class SingleHolder {
        private static final PingStaticsTool holder = new PingStaticsTool();
    }

    public static PingStaticsTool getInstance(){
        return SingleHolder.holder;
    }

    private String[] ForceList = new String[]{
            "config_v4_android"
    };

    /**
     * Shared by forced and normal uploads, so either kind of upload delays the next one.
     */
    private long lastTime = 0;
    private static final long UploadForceTime = 3000;   // 3s
    private static final long UploadTime = 20000;       // 20s

    private PingOtherServerTool pingOtherServerTool = new PingOtherServerTool();



    private void upload(final String url, boolean isForceUpload) {
        // Example: with the last upload at 10000 ms, a forced call at 12000 is skipped (2000 <
        // 3000) and one at 14000 runs, while a normal call waits until 30000.
        if (isForceUpload && System.currentTimeMillis() - lastTime < UploadForceTime) {
            return;
        } else if (!isForceUpload && System.currentTimeMillis() - lastTime < UploadTime) {
            return;
        }
        // Stamped before the asynchronous ping starts, so calls that arrive while pings are still
        // running are throttled too.
        lastTime = System.currentTimeMillis();
        pingOtherServerTool.getPingInfo(new BaseHandler.Callback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data, String response) {
                new EventBuilder("PingOtherInfo_v2")
                        .addMap(data)
                        .addParam("url",url)
                        .addParam("network_access", String.valueOf(NetWorkUtil.isNetworkConnected()))
                        .execute(3);
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }


    /**
     * 针对 Http 请求失败
     */
    public void uploadWhenHttpFailed(final String url) {
        boolean mUploadForce = false;

        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < ForceList.length; i++) {
                if(url.contains(ForceList[i])) {
                    mUploadForce = true;
                    break;
                }
            }
        }

        upload( url, mUploadForce);
    }


    /**
     * 针对 Socket 请求失败，且为 Tcp连接失败的时候
     */
    public void uploadForTCPFailed(final String ip) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and add
        // would throw.
        List<String> target = new ArrayList<String>(Arrays.asList(PingOtherServerTool.TargetServer));
        if(!TextUtils.isEmpty(ip)){
            try{target.add(ip);}catch (Exception ignore){CrashLog.logException(ignore);}
        }
        pingOtherServerTool.getPingInfo(target,new BaseHandler.Callback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data, String response) {
                new EventBuilder("PingOtherInfoForSocket")
                        .addMap(data)
                        .addParam("url",ip)
                        .addParam("network_access", String.valueOf(NetWorkUtil.isNetworkConnected()))
                        .execute(3);
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }


}
