/*
 * Uploads the newest crash logs: up to ten entries from the crash folder are sent through
 * UploadLogUtil with the user's uid and sid. On success the list it returns is joined with commas
 * and posted to the log-upload endpoint, and a toast reports the result. The HTTP post only logs
 * its outcome. uploadLog is the only public entry point and does nothing when the folder is
 * missing or empty.
 */
package com.talvavia.snake.helper.other;

import android.text.TextUtils;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.lib.upload.UploadLogUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.UploadLogHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 日志上传
 */

public class LogManager {
    private static String TAG = "LogManager";

    /**
     * 获取最新的10份崩溃日志
     */
    private static List<String> getCrashLogPath() {
        List<String> result = new ArrayList<>();
        File path = new File(FileContracts.CRASH_BASE_FOLDER);
        // A missing folder, or a path that is a file, yields an empty list so uploadLog stops
        // early.
        if (!path.isDirectory()) {
            return result;
        }
        List<File> fileList = Arrays.asList(path.listFiles());
        // Directories sort before files, then newest first; files modified at 100, 300 and 200
        // come out as 300, 200, 100.
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.isDirectory() && o2.isFile())
                    return -1;
                if (o1.isFile() && o2.isDirectory())
                    return 1;
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        for (File file : fileList) {
            LogUtils.i(TAG, "getCrashLogPath: " + file.getName());
            result.add(file.getAbsolutePath());
            // Stops after ten entries, counting directories as well as files.
            if (result.size() >= 10) {
                break;
            }
        }
        return result;
    }

    private static void postLog(List<String> list) {
        // Joins the entries with commas, for example a and b give "a,b".
        String finish = "";
        for (String s : list) {
            if (TextUtils.isEmpty(finish)) {
                finish = s;
            } else {
                finish += "," + s;
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("log_list", finish);
        // The request carries the joined list under log_list; UploadLogHandler's callback here
        // only logs success or failure.
        SkHttpClient.post(UrlConfig.TOOL_API_UPLOAD_LOG, map, new UploadLogHandler(new UploadLogHandler.Callback() {
            @Override
            public void onSuccess() {
                LogUtils.i(TAG, "postLog onClosePayWindow: ");
            }

            @Override
            public void onFail(String errMsg) {
                LogUtils.i(TAG, "postLog onFail: ");
            }
        }));
    }

    /**
     * 上传最新的崩溃日志
     */
    public static void uploadLog() {
        List<String> crashLogPath = getCrashLogPath();
        LogUtils.i(TAG, "uploadLog: " + crashLogPath.size());
        if (crashLogPath.size() == 0) {
            return;
        }
        uploadQiniu(crashLogPath, new UploadCallback() {
            @Override
            public void onSuccess(List<String> list) {
                LogUtils.i(TAG, "uploadLog onClosePayWindow: ");
                postLog(list);
                ToastUtil.show("上传成功");
            }

            @Override
            public void onFail(String errMsg) {
                LogUtils.i(TAG, "uploadLog onFail: " + errMsg);
                ToastUtil.show(errMsg);
            }
        });
    }

    /**
     * Adapts UploadLogUtil's callback to UploadCallback, dropping the url on success; a null
     * callback discards both results.
     */
    private static void uploadQiniu(List<String> pathList, final UploadCallback callback) {
        UploadLogUtil.uploadLogList(LoginHelper.getUid(), LoginHelper.getSid(), pathList, new UploadLogUtil.ListCallback() {
            @Override
            public void onFail(String errMsg, List<String> list) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }

            @Override
            public void onSuccess(String url, List<String> list) {
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * Callback for uploadQiniu; onSuccess receives the list reported by UploadLogUtil.
     */
    private interface UploadCallback {
        void onSuccess(List<String> fileNames);

        void onFail(String errMsg);
    }
}
