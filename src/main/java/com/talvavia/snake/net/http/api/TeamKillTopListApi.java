/*
 * Requests the team-kill top rank list, telling the server through is_underage whether minor
 * feature limits apply.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.social.rank.RankTeamKillTopInfo;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.olteam.TeamKillTopListHandler;

import java.util.HashMap;

public class TeamKillTopListApi {

    public static void getTeamKillTopList(final BaseHandler.Callback<RankTeamKillTopInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Evaluated at request time: "1" when VerifyManager reports minor feature limits,
        // otherwise "0".
        params.put("is_underage", VerifyManager.isMinorFeaturesLimit() ? "1" : "0");
        SkHttpClient.post(UrlConfig.TEAM_KILL_TOP_GET_RANK, params, new TeamKillTopListHandler(callback));
    }
}
