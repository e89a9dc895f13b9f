/*
 * Turns the success payload of a team qualifying match result into one OlGameResultInfo and hands
 * it to the callback. Failures go to the callback unless interOnFailed() returns true. onOk
 * delegates to the static parseJson, which reads the "data" object key by key, with most keys
 * optional and checked with has() first. While parsing, it also writes to login state through
 * LoginHelper when the rank info has back protection, matches each gamer's uid against the
 * logged-in uid, and passes top-list uids to UserManager for preloading.
 */
package com.talvavia.snake.net.http.handler.olteam;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.game.ActRewardInfo;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlCupReward;
import com.talvavia.snake.model.entity.game.OlGameResultInfo;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;
import com.talvavia.snake.model.entity.reward.StarryRewardEntity;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.LoginUserInfo;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.internal.TCPHandlerWrapper;

import java.util.ArrayList;
import java.util.List;

public class OlTeamQualifyHandler extends TCPHandlerWrapper {

    private final Callback callback;

    public OlTeamQualifyHandler(Callback callback) {
        this.callback = callback;
    }

    /**
     * The keys grade_state, all_mvps and result are required. If any of them is absent, a call on
     * null throws out of parseJson and onSuccess is never reached.
     */
    private static void parseJson(JsonObject response, Callback callback) throws Exception {
        JsonObject data = response.getAsJsonObject("data");
        Gson gson = new Gson();
        OlGameResultInfo resultInfo = new OlGameResultInfo();

        if (data.has("no_star_page")) {
            resultInfo.no_star_page = data.get("no_star_page").getAsInt();
        }

        ArrayList<ArrayList<OlGamerScore>> scoreArray = new ArrayList<>();
        OlTeamRankInfo teamRankInfo = gson.fromJson(data.getAsJsonObject("grade_state"), OlTeamRankInfo.class);

        // Only the exact string "1" is rewritten, to show a gained star as "+1". Every other value
        // is kept as sent.
        if (teamRankInfo.rank_star.equals("1")) {
            teamRankInfo.rank_star = "+1";
        }

        // The stored BackInfo is read, changed and saved back, so its other fields are kept and
        // only the remaining protect count is replaced.
        if (teamRankInfo.hasBackProtect()) {
            LoginUserInfo.BackInfo backInfo = LoginHelper.getBackInfo();
            backInfo.remainProtectCount = teamRankInfo.remainProtectCount;
            LoginHelper.saveBackInfo(backInfo);
        }

        JsonArray mvpJsonArr = data.getAsJsonArray("all_mvps");

        ArrayList<String> mvp = new ArrayList<>();
        // Each element is read with getAsString, so MVP uids keep the order of the response.
        for (JsonElement element : mvpJsonArr) {
            mvp.add(element.getAsString());
        }
        teamRankInfo.mMVPUids = mvp;

        // resultInfo holds this same teamRankInfo object, so the mushroom value set later in the
        // result loop is still visible through it.
        resultInfo.teamRankInfo = teamRankInfo;

        // 解析result
        JsonArray resultJsonArr = data.get("result").getAsJsonArray();
        int teamCount = resultJsonArr.size();
        // result is an array of teams, each an array of gamer objects, and the nesting is kept.
        // For example, [[a,b],[c]] gives two lists of sizes 2 and 1, and scoreArray.get(j).get(i)
        // matches result[j][i].
        for (int j = 0; j < teamCount; j++) {
            JsonArray gamerJsonArr = resultJsonArr.get(j).getAsJsonArray();
            int gamerCount = gamerJsonArr.size();
            ArrayList<OlGamerScore> newArray = new ArrayList<>(gamerCount);

            for (int i = 0; i < gamerCount; i++) {
                JsonObject o = gamerJsonArr.get(i).getAsJsonObject();
                OlGamerScore s = OlGamerScore.parseFromJson(o);
                newArray.add(s);
                // If the logged-in uid appears in more than one entry, the last one's mushroom
                // wins.
                if (StringUtil.equal(LoginHelper.getUid(), s.uid)) {
                    teamRankInfo.mushroom = s.mushroom;
                }
            }
            scoreArray.add(newArray);
        }

        if (data.has("clan_reward")) {
            JsonArray jsonArray = data.getAsJsonArray("clan_reward");
            for (JsonElement element : jsonArray) {
                OlCupReward cupReward = gson.fromJson(element, OlCupReward.class);
                resultInfo.cupRewards.add(cupReward);
            }
        }

        if (data.has("clan_info")) {
            // clan_info is parsed only when clan_reward produced at least one reward. Otherwise
            // cupClanInfo stays unset even when clan_info is present.
            if (resultInfo.cupRewards.size() > 0) {
                resultInfo.cupClanInfo = gson.fromJson(data.getAsJsonObject("clan_info"), OlCupClanInfo.class);
            }
        }

        if (data.has("ignore_lose")) {
            resultInfo.ignore_lose = data.get("ignore_lose").getAsInt();
        }

        if (data.has("tips")) {
            resultInfo.tips = data.get("tips").getAsString();
        }

        if (data.has("care_info")) {
            JsonObject careInfo = data.get("care_info").getAsJsonObject();

            // 关心的 uid list
            JsonArray array = careInfo.get("uid_list").getAsJsonArray();
            // Once care_info exists, its uid_list key is required; care and cp stay optional.
            for (int i = 0; i < array.size(); ++i) {
                String uid = array.get(i).getAsString();
                resultInfo.guardUserList.add(uid);
            }

            if (careInfo.has("care")) {
                resultInfo.care = careInfo.get("care").getAsInt();
            }

            if (careInfo.has("cp")) {
                resultInfo.cp = careInfo.get("cp").getAsString();
            }
        }
        // The nested score lists are attached only after every team has been parsed.
        resultInfo.gamerScoreArray = scoreArray;

        if (data.has("clan_info_list") && data.get("clan_info_list").isJsonArray()) {
            // The list is parsed only when the value really is an array. A parse error is
            // swallowed and leaves clanRankArray as it was.
            try {
                List<OlCupClanInfo> clanInfoList = gson.fromJson(data.get("clan_info_list"), new TypeToken<ArrayList<OlCupClanInfo>>() {
                }.getType());
                resultInfo.clanRankArray.addAll(clanInfoList);
            } catch (Exception ignored) {
            }
        }

        if (data.has("top_list") && data.get("top_list").isJsonArray()) {
            try {
                List<String> uidList = gson.fromJson(data.get("top_list"), new TypeToken<ArrayList<String>>() {
                }.getType());
                resultInfo.top_list.addAll(uidList);
                // Preloading runs only after the uid list parsed, with the same uids that were
                // added to top_list.
                UserManager.getInstance().preload(uidList);
            } catch (Exception ignored) {
            }
        }

        if (data.has("piece_list")) {
            JsonArray jsonArray = data.getAsJsonArray("piece_list");
            // Unlike cupRewards, which is appended to, rewardInfos is replaced by the parsed list.
            resultInfo.rewardInfos = gson.fromJson(jsonArray, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
        }

        if (data.has("act_reward")) {
            resultInfo.actRewardInfo = gson.fromJson(data.getAsJsonObject("act_reward"), new TypeToken<ActRewardInfo>() {
            }.getType());
        }

        if (data.has("extra_reward")) {
            JsonArray jsonArray = data.getAsJsonArray("extra_reward");
            resultInfo.starryRewardEntities = (List<StarryRewardEntity>) gson.fromJson(jsonArray, new TypeToken<List<StarryRewardEntity>>() {
            }.getType());
        }

        // The callback fires inside onOk, and only after every key has been read. An exception
        // thrown earlier means no partial result is delivered.
        callback.onSuccess(resultInfo);
    }

    @Override
    public void onFail(String errorMsg, JsonObject response) {
        // When interOnFailed() returns true, the callback is not told of the failure.
        if (!interOnFailed()) {
            callback.onFail(errorMsg);
        }
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        parseJson(response, callback);
    }


    public interface Callback {
        void onSuccess(OlGameResultInfo info);

        void onFail(String msg);
    }
}
