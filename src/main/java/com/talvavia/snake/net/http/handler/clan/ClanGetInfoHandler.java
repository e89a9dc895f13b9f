/*
 * Turns a clan-info response into a ClanInfo through Gson and separates three outcomes: success
 * with data, a successful response whose data is missing or JSON null, and request failure. The
 * second case goes to onClanNotExist with the response's message, so a missing clan is not
 * reported as an error. Every callback use is null-guarded.
 */
package com.talvavia.snake.net.http.handler.clan;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class ClanGetInfoHandler extends BaseHandler {
    public interface Callback {
        void onSuccessful(ClanInfo info);

        void onFailure(String error);

        void onClanNotExist(String msg);
    }

    private Callback callback;

    public ClanGetInfoHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObj) throws Exception {
        Gson gson = new Gson();
        if (jsonObj.has("data") && (!jsonObj.get("data").isJsonNull())) {
            final ClanInfo info = gson.fromJson(jsonObj.get("data"), ClanInfo.class);
            if (callback != null) {
                callback.onSuccessful(info);
            }
        } else {
            if (callback != null) {
                // When data is missing, the response must carry a string message member; without
                // one, this throws out of onOk.
                callback.onClanNotExist(jsonObj.get("message").getAsString());
            }
        }
    }

    @Override
    public void onFail(String msg, JsonObject jsonData) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }
}
