/*
 * Static request helpers for match results, season data and game-state uploads. Each method builds
 * a string-keyed parameter map, posts it through SkHttpClient and hands the reply to a handler,
 * which converts it for the caller's callback. The round, melee, qualify, team-kill and
 * state-upload requests read the room id from the shared GameStatus.gameInfo, so they describe
 * whatever room that info holds at call time. Three of them use the short-timeout post.
 * getSeasonReward also stores the returned rewards through PromotionManager before forwarding
 * them.
 */
package com.talvavia.snake.net.http.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.game.SeasonRewardInfo;
import com.talvavia.snake.model.entity.game.teamkill.TeamKillResultInfo;
import com.talvavia.snake.model.entity.season.NotifyData;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CustomHandler;
import com.talvavia.snake.net.http.handler.base.RPCCall;
import com.talvavia.snake.net.http.handler.base.SimpleHandler;
import com.talvavia.snake.net.http.handler.olteam.OlTeamQualifyHandler;
import com.talvavia.snake.net.http.handler.olteam.TeamKillResultHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinRoundResultHandler;
import com.talvavia.snake.net.http.handler.score_api.GetSeasonNotifyHandler;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.video.RecordModel;

import java.util.HashMap;

public class ScoreApi {


    /**
     * 获取对局数据
     */
    public static void getGameRecord(long gameRid, final BaseHandler.Callback<RecordModel> callback) {
        // The server takes the room id as a decimal string under "rid"; gameRid 12345 is sent as
        // "12345".
        HashMap<String, String> data = new HashMap<>();
        data.put("rid", String.valueOf(gameRid));
        SkHttpClient.post(UrlConfig.SCORE_API_GET_GAME_RECORD, data, new SimpleHandler<RecordModel>(callback) {
            @Override
            public RecordModel convert(JsonObject data) {
                // The payload sits under the "data" member of the response envelope and Gson maps
                // its fields onto RecordModel; if "data" is absent, getAsJsonObject gives null and
                // Gson returns a null result.
                JsonObject jsonObject = data.getAsJsonObject("data");
                return new Gson().fromJson(jsonObject, RecordModel.class);
            }
        });
    }

    /**
     * 获取抢金币对战中，自己单轮结束 的 排名、分数、金币信息
     */
    public static void getRoundResult(final BaseHandler.Callback callback) {
        // uid comes from the login state and rid from the current game info, both read at the
        // moment of the call.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", LoginHelper.getUid());
        params.put("rid", String.valueOf(GameStatus.gameInfo.rid));
        SkHttpClient.postWithShortTimeout(UrlConfig.ROBCOIN_ROUND_RESULT, params, new RobCoinRoundResultHandler(callback));
    }

    public static void getTeamMeleeResult(final OlTeamQualifyHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with "" yields the same decimal text as String.valueOf. Melee and qualify
        // results share OlTeamQualifyHandler, so both callbacks receive the same result type.
        params.put("rid", "" + GameStatus.gameInfo.rid);
        SkHttpClient.postWithShortTimeout(UrlConfig.SCORE_API_GET_TEAM_MELEE_RESULT, params, new OlTeamQualifyHandler(callback));
    }

    // 获取队伍资格赛/排位赛的排名
    public static void getTeamQualify(final OlTeamQualifyHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", "" + GameStatus.gameInfo.rid);
        SkHttpClient.postWithShortTimeout(UrlConfig.SCORE_API_GET_QUALIFY_RESULT, params, new OlTeamQualifyHandler(callback));
    }

    // 获取组队歼灭本轮对局的排名结束
    public static void getTeamKillResult(final BaseHandler.Callback<TeamKillResultInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", LoginHelper.getUid());
        params.put("rid", String.valueOf(GameStatus.gameInfo.rid));
        // Unlike the other per-round result queries, this one uses the regular post rather than
        // the short-timeout post.
        SkHttpClient.post(UrlConfig.GET_TEAM_KILL_RESULT, params, new TeamKillResultHandler(callback));
    }

    /**
     * 上传自己状态
     */
    public static void uploadOGameState(String collectData) {
        // No handler is passed, so the caller never receives a response or a failure callback for
        // this upload.
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", String.valueOf(GameStatus.gameInfo.game_mode));
        params.put("uid", LoginHelper.getUid());
        params.put("rid", String.valueOf(GameStatus.gameInfo.rid));
        params.put("room_rank", String.valueOf(GameStatus.gameInfo.room_rank));
        // collectData is forwarded verbatim; mode, rid and room_rank are copied from
        // GameStatus.gameInfo when the map is built.
        params.put("collect", collectData);
        SkHttpClient.post(UrlConfig.UPLOAD_OGAME_STATE, params, null);
    }

    /**
     * 获取赛季奖励
     */
    public static void getSeasonReward(final RPCCall<SeasonRewardInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The request carries no parameters. CustomHandler parses the body into SeasonRewardInfo
        // and calls the wrapping RPCCall, which stores the rewards before passing them on.
        SkHttpClient.post(UrlConfig.SCORE_API_GET_SEASON_REWARD, params, new CustomHandler(new RPCCall<SeasonRewardInfo>() {
            @Override
            public void onSuccess(SeasonRewardInfo data) {
                // 存储奖励
                if (data != null) {
                    // Rewards are saved only when data is non-null, but the caller's onSuccess
                    // still runs with null so it sees the empty result.
                    PromotionManager.savePromotionReward(data.rewardInfos);
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(int code, int subCode, String msg) {
                // Failure codes and message pass through unchanged, and nothing is stored on
                // failure.
                if (callback != null) {
                    callback.onFail(code, subCode, msg);
                }
            }
        }, SeasonRewardInfo.class));
    }

    /**
     * 赛季通知API
     */
    public static void getSeasonNotify(final BaseHandler.Callback<NotifyData> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Empty parameter map; GetSeasonNotifyHandler builds the NotifyData handed to the
        // callback.
        SkHttpClient.post(UrlConfig.SCORE_API_GET_SEASON_NOTIFY, params, new GetSeasonNotifyHandler(callback));
    }

}
