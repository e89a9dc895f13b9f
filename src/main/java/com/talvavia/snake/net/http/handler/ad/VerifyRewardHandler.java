/*
 * Handles the reply to a reward-verification request. On success it passes the remaining count
 * from "data" to the callback, and it forwards failures to onFailure. The SHOW_TYPE constants are
 * public values for callers to use.
 */
package com.talvavia.snake.net.http.handler.ad;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 广告奖励验证
 */
public class VerifyRewardHandler extends BaseHandler {
    //展示类型
    public static final int SHOW_TYPE_REVIVE = 1;
    public static final int SHOW_TYPE_APPLE = 2;
    private Callback callback;

    public VerifyRewardHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) throws Exception {
        JsonObject jData = jsonObject.getAsJsonObject("data");
        // The key is required. A missing "data" or "remain_count" makes this line throw, and
        // BaseHandler turns that into onFail("数据异常").
        int remainCount = jData.get("remain_count").getAsInt();
        if (callback != null) {
            callback.onSuccess(remainCount);
        }
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }

    public interface Callback {
        void onSuccess(int remainCount);

        void onFailure(String msg);
    }
}
