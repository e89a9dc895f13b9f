/*
 * Checks an ad-view count request. Only the server's verdict matters here, so success and failure
 * are forwarded to the Callback without any data.
 */
package com.talvavia.snake.net.http.handler.ad;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 广告观看次数检测
 */

public class AdCountHandler extends BaseHandler {
    private Callback callback;

    public AdCountHandler(Callback callback) {
        this.callback = callback;
    }


    @Override
    public void onFail(String msg, JsonObject data) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    @Override
    public void onOk(JsonObject json) throws Exception {
        // The response body is ignored. Reaching onOk means BaseHandler saw no "code" or code 200.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public interface Callback {
        void onSuccess();

        void onFail(String msg);
    }
}
