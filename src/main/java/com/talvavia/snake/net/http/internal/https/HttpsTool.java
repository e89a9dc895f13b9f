/*
 * Rewrites the scheme of URLs that contain one of the listed hosts to https, or back to http when
 * the switch is off. Other URLs pass through unchanged.
 */
package com.talvavia.snake.net.http.internal.https;

import android.text.TextUtils;

public class HttpsTool {

    public static String[] whiteList = new String[]{
            "api2.service.example",
            "up.service.example"
    };

    public static boolean isHttpsSwitchOn = true;

    /**
     * Returns the first entry found anywhere in the URL, not only in its host part. Null means no
     * match or empty input.
     */
    public static String getSupporttedUrl(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }

        for(String s : whiteList){
            int index = url.indexOf(s);
            if(index >= 0){
                return s;
            }
        }

        return null;
    }

    public static boolean isSupportted(String url){
        return !TextUtils.isEmpty(getSupporttedUrl(url));
    }

    public static String process(String url){
        if(!isSupportted(url) || TextUtils.isEmpty(url)){
            return url;
        }

        if(isHttpsSwitchOn){
            if(url.startsWith("http:")){
                url = url.replaceFirst("http:", "https:");
            }
        }else{
            if(url.startsWith("https:")){
                url = url.replaceFirst("https:", "http:");
            }
        }

        return url;
    }

}
