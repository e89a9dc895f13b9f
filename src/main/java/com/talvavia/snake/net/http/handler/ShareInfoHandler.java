/*
 * Parses the share-text configuration response into UserShareInfo and gives it to the callback,
 * together with the whole response as a JSON string. The parsing is a static method, so it can run
 * on any JsonObject without a handler instance. onOk only delegates to it with the stored
 * callback.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.user.UserShareInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * Description : 分享文案配置
 */
public class ShareInfoHandler extends BaseHandler {

    public interface ShareInfoCallback {
        void onSuccess(String json, UserShareInfo userShareInfo);

        void onFail(String errMsg);
    }

    public ShareInfoHandler(ShareInfoCallback callback) {
        this.callback = callback;
    }

    ShareInfoCallback callback;

    @Override
    public void onFail(String errMsg, @Nullable JsonObject jsonObject) {
        this.callback.onFail(errMsg);
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        ShareInfoHandler.parseShareInfo(jsonObject, this.callback);
    }

    /**
     * A null jsonObject returns without calling either callback method. Otherwise "data" must be a
     * JSON object, or getAsJsonObject throws before the callback runs.
     */
    public static void parseShareInfo(JsonObject jsonObject, ShareInfoCallback callback) {
        if (jsonObject == null) {
            return;
        }
        JsonObject data = jsonObject.get("data").getAsJsonObject();
        Gson gson = new Gson();
        UserShareInfo userShareInfo = gson.fromJson(data, UserShareInfo.class);
        // The string is the entire response, not just "data".
        callback.onSuccess(jsonObject.toString(), userShareInfo);
    }
}
