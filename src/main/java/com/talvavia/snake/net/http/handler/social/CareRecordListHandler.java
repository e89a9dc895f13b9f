/*
 * Turns the "list" array of a follow-record reply into CareRecordInfo objects and passes them with
 * the raw reply string to the callback; a failed request passes only its message.
 */
package com.talvavia.snake.net.http.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.social.CareRecordInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

/**
 * 获取关注记录
 */

public class CareRecordListHandler extends BaseHandler {
    private Callback<ArrayList<CareRecordInfo>> mCallback;


    public CareRecordListHandler(Callback<ArrayList<CareRecordInfo>> mCallback) {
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
        // Returning first skips the Gson work when nothing listens; onFail still checks for null
        // on its own.
        if (mCallback == null) return;

        JsonObject dataObj = data.getAsJsonObject("data");

        // Default when the reply has no "list" key: an empty list is reported rather than an
        // error.
        ArrayList<CareRecordInfo> careRecordInfoList = new ArrayList<>();

        if (dataObj.has("list")) {
            JsonArray jarr = dataObj.getAsJsonArray("list");
            careRecordInfoList = new Gson().fromJson(jarr, new TypeToken<ArrayList<CareRecordInfo>>() {
            }.getType());
        }

        mCallback.onSuccess(careRecordInfoList, data.toString());
    }
}
