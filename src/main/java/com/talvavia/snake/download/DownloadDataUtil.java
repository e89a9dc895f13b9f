/*
 * Fetches a URL synchronously into a String over the shared downloader client, blocking the
 * calling thread.
 */
package com.talvavia.snake.download;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.lib.crashlog.CrashLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 直接下载到string
 *
 * 没有多线程 请钟后些的丢到子线程里面执行
 */
public class DownloadDataUtil {

    public static final String TAG = "DownloadDataUtil";

    /**
     * Tries up to three times and returns the first non-empty body. An empty body, a non-2xx
     * status or any exception counts as a failed attempt, and null is returned after the third.
     */
    public static String download(String url) {
        int retryCount = 3;
        String result = null;
        while(retryCount > 0) {
            result = downloadInner(url);
            if(!TextUtils.isEmpty(result)) {
                return result;
            }
            retryCount--;
        }
        return null;
    }

    private static String downloadInner(String url) {
        OkHttpClient client = AbsRxDownloader.sHttpClient;
        Log.d(TAG, "start url : " + url);
        Response reponse = null;
        String result = null;
        try {
            reponse = client.newCall(new Request.Builder().url(url).build()).execute();
            // The body is read before the status check, kept only on success, and decoded with the
            // platform default charset.
            byte[] bytes = reponse.body().bytes();
            result = reponse.isSuccessful() ? new String(bytes) : null;

        } catch (Throwable e) {
            Log.d(TAG, "Throwable e : " + e.getMessage());
            CrashLog.logException(e);
            e.printStackTrace();
        } finally {
            if (reponse != null) {
                try {
                    reponse.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
