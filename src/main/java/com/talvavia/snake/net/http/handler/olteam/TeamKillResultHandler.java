/*
 * Maps the "data" of a team kill result reply straight onto TeamKillResultInfo with Gson. It
 * passes that object to a BaseHandler.Callback, and reports failures unless interOnFailed()
 * returns true.
 */
package com.talvavia.snake.net.http.handler.olteam;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.teamkill.TeamKillResultInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.internal.TCPHandlerWrapper;

public class TeamKillResultHandler extends TCPHandlerWrapper {

    private BaseHandler.Callback<TeamKillResultInfo> callback;

    public TeamKillResultHandler(BaseHandler.Callback<TeamKillResultInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String errorMsg, JsonObject response) {
        if (!interOnFailed()) {
            callback.onFail(errorMsg);
        }
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        Gson gson = new Gson();
        TeamKillResultInfo resultInfo = gson.fromJson(response.get("data"), TeamKillResultInfo.class);
        // The second argument is the whole response as text, not only the "data" part.
        callback.onSuccess(resultInfo, response.toString());
    }
}
