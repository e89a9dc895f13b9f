/*
 * Turns data.skin_list of a successful response into SkinTrialMsg objects with Gson and hands the
 * list to the callback, while failures pass only the error message on. The callback is used
 * without a null check, so it must be non-null.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.ad.SkinTrialMsg;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class SkinTrialMsgHandler extends BaseHandler {

    public interface Callback {
        void onSuccess(List<SkinTrialMsg> ids);

        void onFail(String errMsg);
    }

    private Callback callback;

    public SkinTrialMsgHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) throws Exception {
        JsonObject data = jsonObject.getAsJsonObject("data");
        // Stays an empty list when skin_list is absent, so in that case onSuccess receives an
        // empty list rather than null.
        ArrayList<SkinTrialMsg> skins = new ArrayList<>();
        if (data.has("skin_list")) {
            JsonArray array = data.getAsJsonArray("skin_list");
            Gson gson = new Gson();
            skins = gson.fromJson(array, new TypeToken<ArrayList<SkinTrialMsg>>() {
            }.getType());
        }
        callback.onSuccess(skins);
    }

    @Override
    public void onFail(String errMsg,JsonObject jsonObject) {
        callback.onFail(errMsg);
    }
}
