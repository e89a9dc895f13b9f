/*
 * Turns an upload-token reply into a QiniuToken for a CallBack. onOk checks the reply's own code
 * field. A code of 200 means data holds domain and token strings, which are wrapped into a
 * QiniuToken. Any other code sends the reply message to onFail, as do failures reported through
 * onFail.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.qiniu.model.QiniuToken;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class UploadTokenHandler extends BaseHandler {

    private String TAG = UploadTokenHandler.class.getSimpleName();
    /**
     * Must not be null, because every path calls it without a check.
     */
    private CallBack<QiniuToken> callback;

    public UploadTokenHandler(CallBack<QiniuToken> callback) {
        this.callback = callback;
    }


    @Override
    public void onOk(JsonObject rawData) {
        int code = rawData.get("code").getAsInt();
        if (code == 200) {
            JsonObject data = rawData.get("data").getAsJsonObject();
            String tokenDomain = data.get("domain").getAsString();
            String uptoken = data.get("token").getAsString();
            // The constructor takes the token first and the domain second.
            QiniuToken qiniuToken = new QiniuToken(uptoken, tokenDomain);
            callback.onSuccess(qiniuToken);
        } else {
            String message = rawData.get("message").getAsString();
            callback.onFail(message);
        }
    }

    @Override
    public void onFail(String msg, @Nullable JsonObject rawData) {
        callback.onFail(msg);
    }
}
