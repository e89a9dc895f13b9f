/*
 * Share requests: fetching a share reward, and submitting a word that the server answers with a
 * URL. When a callback is supplied, checkWold reduces each outcome to a single call on it:
 * onSuccess with the URL, or onFail with the server message or an empty string.
 */
package com.talvavia.snake.net.http.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.GetShareRewardHandler;

import java.util.HashMap;

public class ShareApi {

    public static void getShareReward(final GetShareRewardHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        SkHttpClient.post(UrlConfig.SHARE_API_GET_REWARD, params, new GetShareRewardHandler(callback));
    }

    public static void checkWold(String content, final BaseHandler.Callback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The text is sent under the key "word".
        params.put("word", content);
        BaseHandler handler = new BaseHandler() {
            @Override
            public void onOk(JsonObject data) throws Exception {
                try {
                    // A missing member or non-string value anywhere along data.url throws and is
                    // caught below, so a malformed body ends in onFail("") instead of escaping
                    // onOk.
                    String url = data.get("data").getAsJsonObject().get("url").getAsString();
                    // An empty URL counts as failure; for example, {"data":{"url":""}} leads to
                    // onFail("").
                    if (!TextUtils.isEmpty(url)) {
                        if (callback != null) {
                            callback.onSuccess(url, "");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail("");
                    }
                }
            }

            @Override
            public void onFail(String msg, JsonObject data) {
                if (callback != null) {
                    // Server-side failures forward the server's message, unlike the local failures
                    // above, which send "".
                    callback.onFail(msg);
                }
            }
        };
        SkHttpClient.post(UrlConfig.SHARE_API_CHECK_WORD, params, handler);
    }

}
