/*
 * Extracts the received-gifts array of a gift reply as RecordInfo items and reports it with the
 * raw reply text; only the receive_list key is read.
 */
package com.talvavia.snake.net.http.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取送收礼列表
 */

public class GiftListHandler extends BaseHandler {

    private Callback<ArrayList<GiftRecord.RecordInfo>> callback;


    public GiftListHandler(Callback<ArrayList<GiftRecord.RecordInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    @Override
    public void onOk(JsonObject data) throws Exception {
        JsonObject dataObj = data.getAsJsonObject("data");

        Gson gson = new Gson();
        // Returned as it is, empty, when receive_list is absent.
        ArrayList<GiftRecord.RecordInfo> giftList = new ArrayList<>();
        if (dataObj.has("receive_list")) {
            // The token asks for a List, and Gson builds an ArrayList for that type, which the
            // ArrayList variable needs.
            giftList = gson.fromJson(dataObj.getAsJsonArray("receive_list"), new TypeToken<List<GiftRecord.RecordInfo>>() {
            }.getType());
        }

        if (callback != null) {
            callback.onSuccess(giftList, data.toString());
        }

    }
}
