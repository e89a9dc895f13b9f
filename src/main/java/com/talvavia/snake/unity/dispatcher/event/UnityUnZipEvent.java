/*
 * Extracts a zip file for Unity. Both paths are checked, then the archive is unzipped on the
 * download scheduler and the boolean result is sent back through UnityBindPublisher.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.text.TextUtils;

import com.talvavia.snake.file.compress.ZipUtil;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

import io.reactivex.rxjava3.core.Single;

/**
 * Description: 通用（安卓）解压zip
 */
public final class UnityUnZipEvent implements IOnUnityEvent {


    @Override
    public String onUnityEvent(int event, JsonParsing data) {
        String zipFilePath = data.get("zip", "");
        String targetDirPath = data.get("output", "");
        // If either path is empty, the handler fails at once on the calling thread and starts no
        // work.
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(targetDirPath)) {
            UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), false);
            return "";
        }

        // The reply is sent from the background thread once ZipUtil.unZipFolder returns, so the
        // empty return value does not mean the files are ready.
        Single.create(emitter -> {
            boolean ret = ZipUtil.unZipFolder(zipFilePath, targetDirPath);
            LogUtils.d("unzip result : " + ret);
            UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), ret);
            emitter.onSuccess(ret);
        }).subscribeOn(RxSchedulers.DownloadScheduler).subscribe();

        return "";
    }
}
