/*
 * Signs request parameters and builds identity values for headers. doSign forms a base string from
 * the URL part after the host and port plus the sorted key=value pairs. It signs that string with
 * HMAC-SHA1 under sign_key and stores the result in the map as snake_sign.
 */
package com.talvavia.snake.net.internal;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.module.login.LoginHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpRequestHelper {

    public static String sign_key = "SIGN_KEY_PLACEHOLDER";


    /**
     * 生成请求需要的签名信息
     */
    public static void doSign(String url, HashMap<String, String> map) {
        if(map == null) {
            return;
        }

        // 连接中的参数是多样的，可以无参数，可以有一个参数，也可以有多个
        String params = "";
        // signkey是host后的部分url
        String signKey = "";
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            int port = uri.getPort();
            int secIndex = 0;
            if (url.indexOf(host) >= 0) {
                int index = url.indexOf(host + ":" + port + "/");
                if (port >= 0 && index > 0) {
                    secIndex = String.valueOf(port).length() + 1;
                }
                signKey = url.substring(url.indexOf(host) + host.length() + secIndex + 1);
            }
        } catch (Throwable throwable) {
            // ignore
        }

        ArrayList<String> paramList = new ArrayList<>();
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String e = entry.getKey() + "=" + entry.getValue();
            // Entries with null values are left out of the signed string.
            if (entry.getValue() != null) {
                paramList.add(e);
            }
        }
        // Sorting the joined strings orders them by key, so the signature does not depend on map
        // iteration order.
        Collections.sort(paramList, String::compareTo);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            if (i == 0) {
                sb.append(paramList.get(i));
            } else {
                sb.append("&");
                sb.append(paramList.get(i));
            }
        }
        params = sb.toString();

        // 格式化一次完整的请求,并使用特定的key签名
        try {
            // Example base string: "POST&a/b&k=v&platform=2".
            String baseStr = "POST" + "&" + signKey + "&" + params;
            String snake_sign = SecurityUtil.hmacSHA1(sign_key.getBytes(), baseStr);
            map.put("snake_sign", snake_sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得http 的 uid 参数
     */
    public static String getHttpUid(){
        String uid = LoginHelper.getUid();
        // Logged-out users are sent as "-1".
        if (TextUtils.isEmpty(uid)){
            uid = "-1";
        }
        return uid;
    }

    /**
     * 获得 OKHTTP 格式化 的 UA， 适应okhttp 的规则要求
     */
    public static String getOKHTTPFormatUA(){
        String userAgent = "android_" + Build.VERSION.RELEASE + "_" + Build.BRAND + "_" + Build.MODEL;
        boolean toNewString = true;
        for (int i=0,len=userAgent.length(); i<len; i++) {
            char c = userAgent.charAt(i);
            // Rejects HTTP headers...
            if ((c <= '\u001f' && c != '\t' || c >= '\u007f')) {
                toNewString = false;
            }
        }
        if (!toNewString) {
            try {
                userAgent = URLEncoder.encode(userAgent, "UTF-8");
            } catch (Exception e) {
            }
        }
        return userAgent;
    }
}
