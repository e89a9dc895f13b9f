/*
 * Maps the whole "data" object of a visit-record reply onto VisitRecordServerData with Gson and
 * reports it; failures report only the message.
 */
package com.talvavia.snake.net.http.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.VisitRecordServerData;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 获取访问记录
 */

public class VisitRecordListHandler extends BaseHandler {
    private Callback<VisitRecordServerData> mCallback;


    public VisitRecordListHandler(Callback<VisitRecordServerData> mCallback) {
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
        if (mCallback == null) return;

        JsonObject dataObj = data.getAsJsonObject("data");

        VisitRecordServerData visitRecordServerData = new Gson().fromJson(dataObj, VisitRecordServerData.class);
        // The second argument is null here, while the other social handlers pass the raw reply
        // string, so a caller cannot read the raw text of this reply.
        mCallback.onSuccess(visitRecordServerData, null);
    }
}
