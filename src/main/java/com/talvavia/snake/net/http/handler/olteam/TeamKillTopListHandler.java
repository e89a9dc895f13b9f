/*
 * Builds a RankTeamKillTopInfo for the team kill top list. Whenever onOk runs, it reports success,
 * and every failure is forwarded to the callback with no check.
 */
package com.talvavia.snake.net.http.handler.olteam;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.rank.RankTeamKillTopInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class TeamKillTopListHandler extends BaseHandler {

    private Callback<RankTeamKillTopInfo> callback;

    public TeamKillTopListHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) {
        // When data is not a JSON object, such as JSON null or an array, an empty info with an
        // empty raw string is sent instead. That way callers get an object rather than null.
        if (response.get("data").isJsonObject()) {
            JsonObject jobject = response.get("data").getAsJsonObject();
            RankTeamKillTopInfo rankTeamKillTopInfo = new Gson().fromJson(jobject, RankTeamKillTopInfo.class);
            // checkEmpty is called on both paths before the callback sees the info.
            rankTeamKillTopInfo.checkEmpty();
            callback.onSuccess(rankTeamKillTopInfo, jobject.toString());
        } else {
            RankTeamKillTopInfo info = new RankTeamKillTopInfo();
            info.checkEmpty();
            callback.onSuccess(info, "");

        }
    }

    @Override
    public void onFail(String errorMsg, @Nullable JsonObject response) {
        callback.onFail(errorMsg);

    }
}
