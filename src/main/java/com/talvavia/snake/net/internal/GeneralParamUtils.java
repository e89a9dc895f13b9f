/*
 * Builds the parameter maps and headers sent with requests. For POST it copies the caller's map,
 * adds device, app, push, login and experiment fields, then signs the whole map. GET gets only the
 * platform field. Network type and VPN state are cached in static fields and refreshed at most
 * every five minutes, using timestamps kept in TimeMarkKV.
 */
package com.talvavia.snake.net.internal;

import android.os.Build;
import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.cache.TimeMarkKV;
import com.talvavia.snake.helper.push.PushServiceUtil;
import com.talvavia.snake.helper.statictics.TalkingDataV2Util;
import com.talvavia.snake.lib.absys.ABSys;
import com.talvavia.snake.lib.did.DeviceIdHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.utils.NetUtils;

import java.util.HashMap;

public class GeneralParamUtils {

    /**
     * The caller's map is copied, not modified. Common fields are put after it, so a caller key
     * with the same name is overwritten.
     */
    public static HashMap<String, String> addPostGeneralParam(String url, HashMap<String, String> map)  {
        HashMap<String, String> hashMap = new HashMap<>();
        if (null != map){
            hashMap.putAll(map);
        }
        // The nonce is the server-corrected time in whole seconds, e.g. 12345678 ms gives "12345".
        hashMap.put("nonce", String.valueOf(ServerTimeHelper.getCorrectTime() / 1000));
        hashMap.put("platform", "2");
        hashMap.put("version", PacketUtil.getVersionName());
        hashMap.put("version_code", PacketUtil.getVersionCode() + "");
        hashMap.put("device_id", DeviceIdHelper.getDid());
        hashMap.put("market", PacketUtil.getChannel());
        String model = Build.MODEL;
        hashMap.put("phone", model);
        hashMap.put("android_os_version", Build.VERSION.RELEASE + "");
        String network = getNetwork();
        hashMap.put("network", network);
        String channel = PacketUtil.getChannel();
        hashMap.put("channel", channel);
        hashMap.put("push_channel", PushServiceUtil.getPushChannel() + "");
        hashMap.put("model", model);
        hashMap.put("brand", Build.BRAND);
        String pushId = PushServiceUtil.getPushId();
        // Without a push id, a fixed default is sent so the field is never empty.
        hashMap.put("push_id", TextUtils.isEmpty(pushId) ? "111111111222222223333333344444444" : pushId);
        String uid = LoginHelper.getUid();
        // uid and sid are sent only for a logged-in user.
        if (!TextUtils.isEmpty(uid)) {
            hashMap.put("uid", uid);
            hashMap.put("sid", LoginHelper.getSid());
        }
        String tdid = TalkingDataV2Util.getTDId();
        if (!TextUtils.isEmpty(tdid)) {
            hashMap.put("tdid", tdid);
        }
        if (ABSys.needInterrupt(url)){
            hashMap.put("ab_groups", ABSys.abGroups);
        }
        hashMap.put("abtest_group", ABSys.getGroupId());
        if (isVPNNet()){
            hashMap.put("is_vpn", "1");
        }
        // This must stay the last change to the map: the signature covers only the entries present
        // now, so anything added afterward would be unsigned.
        HttpRequestHelper.doSign(url, hashMap);
        LogUtils.d("http_request", "网络请求-->" + url + "    参数-->" + hashMap.toString());
        return hashMap;
    }

    public static HashMap<String, String> addGetGeneralParam(HashMap<String, String> map) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (null != map){
            hashMap.putAll(map);
        }
        hashMap.put("platform", "2");
        return hashMap;
    }

    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("TalvaviaProduct", "snake");
        headerMap.put("TalvaviaVersion", PacketUtil.getVersionName() + "");
        headerMap.put("TalvaviaUserID", HttpRequestHelper.getHttpUid());
        headerMap.put("market", PacketUtil.getChannel());
        // 设置 User-Agent
        try {
            // If building the user agent throws, the header is simply left out.
            String userAgent = HttpRequestHelper.getOKHTTPFormatUA();
            headerMap.put("User-Agent", userAgent);
        } catch (Exception e) {
            // ignore
        }
        return headerMap;
    }



    // 5分钟
    final static int TIME_INTERVAL = 5 * 60 * 1000;

    static String mNetworkType;
    private static String getNetwork() {
        // Example: marked at 0 ms, a call at 200000 ms reuses the cached type, while one at 300001
        // ms reads it again and re-marks.
        if (System.currentTimeMillis() - TimeMarkKV.getTime("net_type") > TIME_INTERVAL) {
            mNetworkType =  NetUtils.getNetworkType(SkApplication.getInstance());
            TimeMarkKV.markTime("net_type");
        }
        // An empty or never-read type is sent as the literal "NULL".
        if (TextUtils.isEmpty(mNetworkType)) {
            return "NULL";
        }
        return mNetworkType;
    }

    static boolean mIsVPN = false;
    private static boolean isVPNNet() {
        // Uses the same five-minute cache as the network type but under its own mark, so the two
        // refresh independently.
        if (System.currentTimeMillis() - TimeMarkKV.getTime("vpn_time") > TIME_INTERVAL) {
            mIsVPN = NetUtils.isDeviceInVPN();
            TimeMarkKV.markTime("vpn_time");
        }
        return mIsVPN;
    }

}
