/*
 * Deserializes the data object into ClanRaceInfo and forwards it with data's JSON text; failures
 * forward only the message. Neither method checks the callback for null.
 */
package com.talvavia.snake.net.http.handler.clan;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class ClanRaceInfoHandler extends BaseHandler {

    private Callback<ClanRaceInfo> callback;

    public ClanRaceInfoHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        // Throws if data is missing or not an object, because getAsJsonObject fails then.
        ClanRaceInfo raceInfo = new Gson().fromJson(jsonObj.get("data").getAsJsonObject(), ClanRaceInfo.class);
        callback.onSuccess(raceInfo, jsonObj.get("data").getAsJsonObject().toString());
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        callback.onFail(msg);
    }

}
