/*
 * Turns the "data" object of a banner response into a StartBannerModel off the calling thread and
 * reports the result through the generic Callback. Both success and parse errors reach the
 * callback via MainHandlerUtil posts.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;

public class BannerListHandler extends BaseHandler {
    private Callback<StartBannerModel> callback;

    public BannerListHandler(Callback<StartBannerModel> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) throws Exception {
        Gson gson = new Gson();
        // Read on the calling thread before the background task starts. If the key is absent this
        // is null, and the later toString throws inside the try block.
        JsonObject data = rspObj.getAsJsonObject("data");

        // With no callback nothing is parsed at all.
        if (this.callback != null) {
            // The parse runs inside the runIO task. Success and a parse failure are both posted
            // through MainHandlerUtil.
            RxSchedulers.runIO(() -> {
                try {
                    StartBannerModel bannerModel = gson.fromJson(data.toString(), StartBannerModel.class);
                    // The second argument is always an empty string here.
                    MainHandlerUtil.post(() -> callback.onSuccess(bannerModel, ""));
                } catch (Exception exception) {
                    // Routes through this handler's own onFail, so a malformed or missing "data"
                    // object ends in callback.onFail with a fixed message.
                    MainHandlerUtil.post(() -> onFail("数据异常", null));
                }
            });
        }
    }

    @Override
    public void onFail(String errorMsg, JsonObject rspObj) {
        if (this.callback != null) {
            this.callback.onFail(errorMsg);
        }
    }
}
