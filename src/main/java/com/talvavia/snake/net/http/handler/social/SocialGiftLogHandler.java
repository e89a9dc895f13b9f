/*
 * Builds one GiftRecord holding both the sent and the received gift lists from a gift log reply,
 * then reports it with the raw reply text; failures report only the message.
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
 * 社交礼品log
 */

public class SocialGiftLogHandler extends BaseHandler {

    private Callback<GiftRecord> mCallback;


    public SocialGiftLogHandler(Callback<GiftRecord> mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if (mCallback != null) {
            mCallback.onFail(msg);
        }
    }

    @Override
    public void onOk(JsonObject data) throws Exception {
        JsonObject dataObj = data.getAsJsonObject("data");

        // One Gson instance serves both lists, which share the same RecordInfo element type.
        Gson gson = new Gson();
        // A missing list key leaves the matching GiftRecord field at whatever a new GiftRecord
        // holds, so one list can be filled while the other is not.
        GiftRecord giftRecord = new GiftRecord();
        if (dataObj.has("send_list")) {
            giftRecord.sendList = gson.fromJson(dataObj.getAsJsonArray("send_list"), new TypeToken<List<GiftRecord.RecordInfo>>() {
            }.getType());
        }
        if (dataObj.has("receive_list")) {
            giftRecord.receiveList = gson.fromJson(dataObj.getAsJsonArray("receive_list"), new TypeToken<List<GiftRecord.RecordInfo>>() {
            }.getType());
        }
        if (mCallback != null) {
            mCallback.onSuccess(giftRecord, data.toString());
        }

    }
}
