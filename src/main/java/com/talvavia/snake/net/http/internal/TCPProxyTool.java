/*
 * Decides whether a URL may go through the TCP proxy by matching it against the whitelist, and
 * turns a matching URL into the path that follows the matched entry.
 */
package com.talvavia.snake.net.http.internal;

import android.text.TextUtils;

public class TCPProxyTool {


    /**
     * TCP 代理地址格式化
     * 假设有 http://host:port/path/to/api
     * 1. 从 http 相关协议名称开始  匹配到 http 相关 api
     * 2. 替换掉匹配到的固定路径
     * 3. 格式化 为 path/to/api
     */
    public static String[] whiteList = new String[]{
                                                    "api2.game.example/",
                                                    "203.0.113.10:8020/",
                                                    "203.0.113.10:8099/",
                                                    "pre.game.example/",
                                                    "203.0.113.20:8099/"
    };

    public static String getFormatTCPUrl(String url){
        try {
            String supporttedPrefix = getSupporttedTCPUrl(url);
            if (TextUtils.isEmpty(supporttedPrefix)){
                return null;
            }
            int index = url.indexOf(supporttedPrefix);
            return url.substring(index + supporttedPrefix.length());
        }catch (Exception e){

        }
        return null;
    }

    public static String getSupporttedTCPUrl(String url){
        if (TextUtils.isEmpty(url)){
            return null;
        }
        // Entries are checked in array order and the first substring match wins, wherever it
        // occurs in the URL.
        for (String white:whiteList){
            if (url.indexOf(white) >=0){
                return white;
            }
        }
        return null;
    }

    public static boolean isSupporttedTCP(String url){
        String supportTcp = getSupporttedTCPUrl(url);
        return !TextUtils.isEmpty(supportTcp);
    }

}
