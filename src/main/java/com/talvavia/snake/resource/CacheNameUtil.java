/*
 * Derives cache names from URLs. The last path segment gives a file name. That segment, cut before
 * a format suffix, gives a folder name. A URL cut right after ".zip" gives the download address.
 * Helpers return "" for an empty or slash-free URL.
 */
package com.talvavia.snake.resource;

import android.text.TextUtils;

/**
 * 计算缓存路径
 */
public class CacheNameUtil {

    final static String ZIP = ".zip";

    /**
     * 获取url请求的文件缓存路径
     */
    public static String getUrlCacheFile(final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int startIndex = url.lastIndexOf("/");
        if (startIndex < 0) {
            return "";
        }

        int length = startIndex + 1;
        return url.substring(length);
    }


    public static String getUrlCacheFolder(final String url, final String format) {
        String res = getUrlCacheFile(url);
        if (TextUtils.isEmpty(res) || TextUtils.isEmpty(format)) {
            return res;
        }

        // The first occurrence of the format is used. Example: "b.zip?x=1" with ".zip" gives "b".
        if (res.contains(format)) {
            int end = res.indexOf(format);
            res = res.substring(0, end);
        }

        return res;
    }


    public static String getZipDownloadUrl(final String url) {
        int endIndex = url.indexOf(CacheNameUtil.ZIP);
        if (endIndex < 0) {
            return url;
        }
        int pathEnd = endIndex + CacheNameUtil.ZIP.length();

        return url.substring(0, pathEnd);
    }

    /**
     * 获取 url 资源 .zip 解压后的文件夹缓存路径
     */
    public static String getUrlCacheZipFolder(final String url) {
        return getUrlCacheFolder(url, ZIP);
    }
}
