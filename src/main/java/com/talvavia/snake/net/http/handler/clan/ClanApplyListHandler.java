/*
 * Deserializes the response's data object into a ClanApplyListModel and reports it with that
 * object's JSON text; failures forward only the message. The callback is dereferenced without a
 * null check.
 */
package com.talvavia.snake.net.http.handler.clan;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class ClanApplyListHandler extends BaseHandler {
    private Callback<ClanApplyListModel> callback;

    /**
     * The raw Callback parameter is assigned to the typed field without a type check.
     */
    public ClanApplyListHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        ClanApplyListModel model = new Gson().fromJson(jsonObj.get("data").getAsJsonObject(), ClanApplyListModel.class);
        callback.onSuccess(model, jsonObj.get("data").getAsJsonObject().toString());
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        callback.onFail(msg);
    }
}
