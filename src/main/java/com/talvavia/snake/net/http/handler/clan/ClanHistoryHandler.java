/*
 * Maps the response's data object to a ClanHistoryModel and reports it. The JSON text passed along
 * is the whole response, not only data, unlike ClanApplyListHandler and ClanRaceInfoHandler.
 */
package com.talvavia.snake.net.http.handler.clan;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 公会历史记录
 */
public class ClanHistoryHandler extends BaseHandler {
    private Callback<ClanHistoryModel> callback;


    public ClanHistoryHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        // The callback must be non-null, since there is no guard.
        callback.onSuccess(new Gson().fromJson(jsonObj.getAsJsonObject("data"), ClanHistoryModel.class), jsonObj.toString());
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        callback.onFail(msg);
    }
}
