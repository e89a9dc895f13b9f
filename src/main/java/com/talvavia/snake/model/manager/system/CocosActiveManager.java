/*
 * Measures wall-clock spans in ms between startRcord and uploadAndReset, and forwards spans longer
 * than five seconds through CocosProvider.reqData as start/end JSON. beginTime is the only state
 * and is shared across calls on the singleton. The static upload takes such a JSON, converts both
 * times to whole seconds and posts them with UploadApi for the logged-in uid, passing the result
 * on to an optional callback.
 */
package com.talvavia.snake.model.manager.system;

import com.talvavia.skcocos.internal.CocosProvider;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.Date;

import org.json.JSONObject;

public class CocosActiveManager {
    private long beginTime;
    private static final String TAG = "CocosActiveManager";

    public static CocosActiveManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final CocosActiveManager instance = new CocosActiveManager();
    }

    public void startRcord() {
        beginTime = getTime();
        LogUtils.e(TAG, "uploadAndReset start record time: " + beginTime);
    }

    public void uploadAndReset() {
        long endTime = getTime();
        // If the clock moved backwards, nothing is sent and beginTime is kept.
        if (beginTime > endTime) {
            return;
        }
        // Spans of 5000 ms or less are dropped and beginTime is reset to 0; e.g. 4800 ms is
        // dropped, while 5001 ms is sent.
        if (endTime - beginTime <= 5 * 1000) {
            beginTime = 0;
            return;
        }
        LogUtils.e(TAG, "uploadAndReset end record time: " + endTime + " time : " + (endTime - beginTime));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start", beginTime);
            jsonObject.put("end", endTime);
            // Sends millisecond timestamps through the Cocos bridge, then moves beginTime to the
            // sent end.
            CocosProvider.reqData("upload_cocos_time", jsonObject.toString());
            beginTime = endTime;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private long getTime() {
        Date now = new Date();
        return now.getTime();
    }

    /**
     * Milliseconds are truncated to seconds (123456 gives 123). A missing key throws inside the
     * try and is only logged, so the callback is not called; a null callback is skipped.
     */
    public static void upload(JSONObject jsonObject, CommonHandler.CommonCallback callback) {
        try {
            long startTime = jsonObject.getLong("start");
            long endTime = jsonObject.getLong("end");
            final long second = startTime / 1000;
            final long secondEnd = endTime / 1000;
            UploadApi.uploadAppActiveTime(LoginHelper.getUid(), second, secondEnd, new CommonHandler.CommonCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.e(TAG, "recordActive: 记录 app 存活结束时间并上传 ：" + endTime + " duration : " + (endTime - startTime));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(String cause) {
                    if (callback != null) {
                        callback.onFail(cause);
                    }
                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
