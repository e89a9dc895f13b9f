/*
 * Measures how long the app stays in one state and uploads each span. The first recordActive call
 * stores a start time in milliseconds and the current uid. The next call sends start and end in
 * seconds through UploadApi, then either starts a new span or clears the record. AppManager calls
 * it with false when the app goes to the background, and again when it returns to the foreground
 * after the first launch.
 */
package com.talvavia.snake.model.manager.system;

import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.Date;

/**
 * 记录 app 存活时间:
 * - 开始时记录下当时的时间和 uid,
 * - 再次调用时记录结束时间并且上报.
 */
public class AppActiveManager {

    private static final String TAG = "AppActiveManager";

    private long beginTime;
    private String userId;
    /**
     * Set when an upload fails, and the start time is kept. The next successful upload, which
     * covers the span from that same start, then begins a new span even when recordBegin is false.
     */
    private boolean lastUploadFailure;

    public static AppActiveManager getInstance() {
        return SingletonHolder.instance;
    }
    private static class SingletonHolder {
        static final AppActiveManager instance = new AppActiveManager();
    }

    private long getTime() {
        return new Date().getTime();
    }

    private void recordBeginTime() {
        beginTime = getTime();
        userId = LoginHelper.getUid();
    }

    /**
     * 上次上传失败或需要重新记录时, 上传成功后重新记录开始时间
     */
    public void recordActive(final boolean recordBegin) {
        if (beginTime == 0 && userId == null) { // 之前没记录
            recordBeginTime();

            LogUtils.e(TAG, "recordActive: 记录 app 存活开始时间 ：" +beginTime);

        } else { // 之前记录中
            final long endTime = getTime();

            // The clock went backwards, so the record is left untouched for the next call.
            if (beginTime > endTime) { // 时间错误
                return;
            }

            // Spans of 5000 ms or less are dropped without an upload, and the next call starts a
            // new span.
            if (endTime - beginTime <= 5000) { // 短时间之内反复进入后台，什么都不干
                //清除记录
                beginTime = 0;
                userId = null;
                return;
            }

            // The record is kept, so a later call measures again from the same start.
            if (!PolicyUtils.isPassPolicy()) { // 不符合策略
                return;
            }

            // Integer division turns milliseconds into whole seconds, for example 65,432 ms
            // becomes 65.
            UploadApi.uploadAppActiveTime(userId, beginTime / 1000, endTime / 1000, new CommonHandler.CommonCallback() {
                @Override
                public void onFail(String errorMsg) {
                    lastUploadFailure = true;
                    LogUtils.e(TAG, "app 存活时间上报失败：" + errorMsg);
                }

                @Override
                public void onSuccess() {
                    LogUtils.e(TAG, "recordActive: 记录 app 存活结束时间并上传 ：" + endTime + " duration : " + (endTime - beginTime));
                    // Either start a new span at once, or clear the record so the next call starts
                    // one.
                    if (recordBegin || lastUploadFailure) {
                        recordBeginTime();
                    } else {
                        beginTime = 0;
                        userId = null;
                    }
                    lastUploadFailure = false;
                }
            });
        }
    }

}
