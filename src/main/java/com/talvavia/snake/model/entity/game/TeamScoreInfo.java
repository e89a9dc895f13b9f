/*
 * Converts a finished team game's results between lists of TeamScoreInfo and one JSON object of
 * index-aligned arrays. The TeamInfo constructor builds a team from live snake data.
 * buildInfoToJson flattens a list of teams plus clan ids into arrays where position i of score,
 * rankItems, allMvps and team_index all describe the same team, and parseTeamScoreInfo reads that
 * shape back. Game time is whole seconds in JSON but a formatted string on the object, so
 * stringTimeToInt and GameTypeUtil.getTimeString convert in each direction.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.online.main.controller.entity.TeamInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamScoreInfo {
    //队伍内所有用户
    public List<OlGamerScore> userInfos = new ArrayList<>();
    //队伍总分
    public int total_score;
    //队伍索引
    public int team_index;
    //游戏时长
    public String game_time_str = "";
    /**
     * Stays 0 from both constructors; only parseTeamScoreInfo sets it, to -1 when start_time is
     * absent.
     */
    public long game_start_time;

    public TeamScoreInfo() {
    }

    /**
     * game_start_time is not set here, and each member's length is cast to int before the score
     * entry is built.
     */
    public TeamScoreInfo(TeamInfo teamInfo, int gameTime) {
        team_index = teamInfo.team_index;
        total_score = (int) teamInfo.total_score;
        game_time_str = GameTypeUtil.getTimeString(gameTime);
        for (int i = 0; i < teamInfo.snakeInfos.size(); i++) {
            OSnakeInfo snakeInfo = teamInfo.snakeInfos.get(i);
            OlGamerScore user = new OlGamerScore(snakeInfo.uid, snakeInfo.team_id, (int) snakeInfo.length, snakeInfo.killNum, true);
            userInfos.add(user);
        }
    }

    /**
     * 转化为json格式
     */
    public static JSONObject buildInfoToJson(ArrayList<TeamScoreInfo> teamScoreInfoList, List<OlCupClanInfo> clanInfos, boolean isDoubleTeam) {
        // Output keys hold one entry per team, except allMvpsV2, which is a flat list of every MVP
        // uid across all teams, and clanIds, which comes from the separate clan list.
        JSONObject json = new JSONObject();

        JSONArray all_mvps = new JSONArray();
        JSONArray all_mvps_v2 = new JSONArray();
        JSONArray all_rank_items = new JSONArray();
        JSONArray all_clan_ids = new JSONArray();
        JSONArray all_score = new JSONArray();
        JSONArray all_team_index = new JSONArray();
        // -1 marks the value as not yet taken, so the loop fills each value from the teams until
        // it holds a non-negative one.
        int game_time_seconds = -1;
        long game_start_time = -1;
        for (TeamScoreInfo teamScoreInfo : teamScoreInfoList) {
            // In practice the first team's time string sets the value for the whole game; it must
            // be at least five characters or stringTimeToInt throws.
            if (game_time_seconds < 0) {
                game_time_seconds = stringTimeToInt(teamScoreInfo.game_time_str);
            }

            if (game_start_time < 0) {
                game_start_time = teamScoreInfo.game_start_time;
            }

            // Stays empty when the team has no MVP, so allMvps still gets one entry for this team
            // and its positions stay aligned with score and rankItems.
            String teamMembers = "";
            JSONArray members = new JSONArray();
            for (int i = 0; i < teamScoreInfo.userInfos.size(); i++) {
                JSONObject itemJson = new JSONObject();
                OlGamerScore taginfo = teamScoreInfo.userInfos.get(i);
                try {
                    itemJson.put("uid", taginfo.uid);
                    itemJson.put("kill", taginfo.kill);
                    itemJson.put("length", taginfo.length);
                    // 加入勋章数据
                    JSONArray taginfos = new JSONArray();
                    for (String tagId : taginfo.salutationTag) {
                        taginfos.put(tagId);
                    }
                    itemJson.put("honor", taginfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                members.put(itemJson);

                if (taginfo.isMvp) {
                    // If several members are MVPs, allMvps keeps only the last one, while
                    // allMvpsV2 receives all of them.
                    teamMembers = taginfo.uid;
                    all_mvps_v2.put(teamMembers);
                }
            }
            all_rank_items.put(members);
            all_mvps.put(teamMembers);
            all_score.put(teamScoreInfo.total_score);
            all_team_index.put(teamScoreInfo.team_index);
        }
        for (OlCupClanInfo clanInfo : clanInfos) {
            all_clan_ids.put(clanInfo.clan_id);
        }

        try {
            json.put("allMvps", all_mvps);
            json.put("allMvpsV2", all_mvps_v2);
            json.put("rankItems", all_rank_items);
            json.put("clanIds", all_clan_ids);
            json.put("time", game_time_seconds);
            json.put("start_time", game_start_time);
            json.put("score", all_score);
            json.put("team_index", all_team_index);
            json.put("new_team_beta", false);
            json.put("is_double_team", isDoubleTeam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Any failure, such as a missing allMvpsV2 key, is swallowed and yields an empty list rather
     * than null.
     */
    public static List<String> parseMvp(JSONObject resultJSONObj) {
        List<String> mvpsV2 = null;
        try {
            mvpsV2 = new Gson().fromJson(resultJSONObj.getJSONArray("allMvpsV2").toString(),
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
        } catch (Throwable e) {
        }

        return mvpsV2 == null ? new ArrayList<String>() : mvpsV2;
    }

    /**
     * Reads JSON in the shape buildInfoToJson writes. On a JSONException or any other error, it
     * returns the teams parsed before the error, which may be none.
     */
    public static ArrayList<TeamScoreInfo> parseTeamScoreInfo(String str) {
        ArrayList<TeamScoreInfo> team_score_info = new ArrayList<>();
        try {
            JSONObject resultJSONObj = new JSONObject(str);
            JSONArray all_score = resultJSONObj.getJSONArray("score");
            JSONArray allRankItems = resultJSONObj.getJSONArray("rankItems");
            JSONArray all_mvps = resultJSONObj.getJSONArray("allMvps");
            List<String> all_mvps_v2 = parseMvp(resultJSONObj);

            // team_index is optional; without it each team's position in rankItems becomes its
            // index, so the second team gets 1.
            JSONArray all_team_index = null;
            if (resultJSONObj.has("team_index")) {
                all_team_index = resultJSONObj.getJSONArray("team_index");
            }

            // time is required and is in seconds; each team's display string is rebuilt from it
            // below.
            int time = resultJSONObj.getInt("time");
            long startTime = -1;
            if (resultJSONObj.has("start_time")) {
                startTime = resultJSONObj.getLong("start_time");
            }

            // rankItems decides the team count, so score and allMvps must have at least as many
            // entries or getInt/getString throws and parsing stops.
            int size = allRankItems.length();
            for (int i = 0; i < size; i++) {
                TeamScoreInfo teamScoreInfo = new TeamScoreInfo();
                // 分数
                teamScoreInfo.total_score = all_score.getInt(i);
                // 队伍索引
                if (all_team_index != null) {
                    teamScoreInfo.team_index = all_team_index.getInt(i);
                } else {
                    teamScoreInfo.team_index = i;
                }
                // 耗时
                teamScoreInfo.game_time_str = GameTypeUtil.getTimeString(time);
                teamScoreInfo.game_start_time = startTime;

                int subSize = allRankItems.getJSONArray(i).length();
                JSONArray allItem = allRankItems.getJSONArray(i);
                List<OlGamerScore> list = new ArrayList<>(subSize);
                String mvpUid = all_mvps.getString(i);
                for (int j = 0; j < subSize; j++) {
                    JSONObject item = allItem.getJSONObject(j);
                    OlGamerScore userInfo = new OlGamerScore();
                    userInfo.kill = item.getInt("kill");
                    userInfo.length = item.getInt("length");
                    userInfo.uid = item.getString("uid");
                    // A member is flagged as MVP if it matches its own team's allMvps entry or
                    // appears anywhere in the flattened allMvpsV2 list.
                    if (userInfo.uid.equals(mvpUid) || all_mvps_v2.indexOf(userInfo.uid) >= 0) {
                        userInfo.isMvp = true;
                    }
                    // 加入勋章数据
                    JSONArray taginfos = item.getJSONArray("honor");
                    for (int k = 0; k < taginfos.length(); k++) {
                        userInfo.salutationTag.add(taginfos.getString(k));
                    }
                    list.add(userInfo);
                }
                teamScoreInfo.userInfos = list;
                team_score_info.add(teamScoreInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
        return team_score_info;
    }

    /**
     * Reads minutes from the first two characters and seconds from characters 3 and 4, so "03:25"
     * gives minutes "3" and seconds 25, which is 3*60+25 = 205.
     */
    private static int stringTimeToInt(String game_time_str) {
        String secondStr = game_time_str.substring(3, 5);
        int seconds = Integer.parseInt(secondStr);
        String miniteStr = game_time_str.startsWith("0")
                ? game_time_str.substring(1, 2)
                : game_time_str.substring(0, 2);
        int minutes = Integer.parseInt(miniteStr);
        int time = minutes * 60 + seconds;
        return time;
    }

}
