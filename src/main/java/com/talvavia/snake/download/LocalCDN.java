/*
 * Serves downloads from files bundled in the app's assets under cdn, copying a matching asset to
 * the target path instead of using the network.
 */
package com.talvavia.snake.download;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.SecurityUtil;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public final class LocalCDN {

    private static final String CDN_ROOT = "cdn";

    /**
     * 从内置 assets 的 cdn 目录拷贝 url 对应的文件到目标路径
     */
    public static Single<Boolean> loadFromLocal(final String url, final String targetFilePath) {
        // The Single never errors: an empty URL, a missing asset or any thrown error emits false.
        // It emits true only when the copy reports success.
        return Single.create(emitter -> {
            try {
                if (TextUtils.isEmpty(url)) {
                    emitter.onSuccess(false);
                    return;
                }
                String fileName = SecurityUtil.md5String(url.replace("https://", "").replace("http://", ""));
                final String path = String.format("%s/%s", CDN_ROOT, fileName);
                // The asset directory is listed again on every call.
                List<String> cdnFiles = AssetIO.listAssets(CDN_ROOT);
                if (cdnFiles.contains(fileName)) {
                    boolean result = OkioUtils.copySDFromAsset(path, targetFilePath);
                    LogUtils.e("LocalCDN", "copy url = ", url, " path = ", targetFilePath, " result = ", result);
                    emitter.onSuccess(result);
                } else {
                    LogUtils.e("LocalCDN", "no found url file on local cdn url = ", url, " path = ", path);
                    emitter.onSuccess(false);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.e("LocalCDN", "on error local cdn url = ", url, " err: ", Log.getStackTraceString(e));
                emitter.onSuccess(false);
            }
        });
    }
}
