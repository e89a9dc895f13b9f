/*
 * Builds a UserScoreInfo profile from a user-score response. onOk delegates to the public static
 * parse, which can also be called directly with any Callback. Gson first maps the flat fields of
 * "data", then each optional section is filled only when its key is present. For the logged-in
 * user, the remaining nickname, avatar and signature change counts are also saved in LoginHelper.
 * The callback then receives the result along with the whole root JSON.
 */
package com.talvavia.snake.net.http.handler.score_api;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserScoreInfoHandler extends BaseHandler {
    private Callback callback;

    public UserScoreInfoHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String error, @Nullable JsonObject jsonObj) {
        callback.onFail(error);
    }

    @Override
    public void onOk(JsonObject jsonObj) {
        parse(jsonObj, callback);
    }

    /**
     * The root must hold a "data" object, otherwise get returns null and the call throws. Sections
     * whose key is missing keep whatever the Gson pass or UserScoreInfo's own initialisers left in
     * them.
     */
    public static void parse(JsonObject jsonObj, Callback callback) {
        JsonObject data = jsonObj.get("data").getAsJsonObject();
        Gson gson = new Gson();
        // The sections below then either append to lists on userScoreInfo or replace whole fields.
        UserScoreInfo userScoreInfo = gson.fromJson(data, UserScoreInfo.class);
        //解析照片
        if (data.has("photo_list")) {
            JsonArray photoList = data.get("photo_list").getAsJsonArray();
            for (JsonElement photoObj : photoList) {
                PictureInfo pictureInfo = gson.fromJson(photoObj, PictureInfo.class);
                // Photos are appended, so pictureInfos must already be a non-null list after the
                // Gson pass.
                userScoreInfo.pictureInfos.add(pictureInfo);
            }
        }

        //解析赛季荣誉
        if (data.has("season_honor")) {
            JsonArray seasonHonor = data.get("season_honor").getAsJsonArray();

            // Unlike the photo list, honors are cleared first, so only the entries from
            // season_honor remain.
            userScoreInfo.seasonHonors.clear();

            for (JsonElement item : seasonHonor) {
                UserScoreInfo.SeasonHonor honor = gson.fromJson(item, UserScoreInfo.SeasonHonor.class);
                userScoreInfo.seasonHonors.add(honor);
            }
            // The order is reversed after loading, so the last JSON entry comes first, e.g. [s1,
            // s2, s3] becomes [s3, s2, s1].
            if (userScoreInfo.seasonHonors != null && userScoreInfo.seasonHonors.size() > 0) {
                Collections.reverse(userScoreInfo.seasonHonors);
            }
        }

        //解析公会信息
        if (data.has("clan_info")) {
            JsonObject clanInfo = data.getAsJsonObject("clan_info");
            userScoreInfo.clanInfo = gson.fromJson(clanInfo, UserScoreInfo.ClanInfo.class);
        }
        //社交信息
        if (data.has("social_info")) {
            JsonObject socialInfoJson = data.getAsJsonObject("social_info");
            // The social section is built in a local object and its lists are filled before it is
            // assigned, so the result never holds a half-built SocialInfo.
            UserScoreInfo.SocialInfo socialInfo = gson.fromJson(socialInfoJson, UserScoreInfo.SocialInfo.class);
            //关心列表
            if (socialInfoJson.has("care_list")) {
                for (JsonElement item : socialInfoJson.getAsJsonArray("care_list")) {
                    UserScoreInfo.SocialInfo.CareInfo careInfo = gson.fromJson(item, UserScoreInfo.SocialInfo.CareInfo.class);
                    // Care entries are appended, so careList must be non-null on the freshly
                    // parsed SocialInfo.
                    socialInfo.careList.add(careInfo);
                }
            }

            //好友礼物信息
            if (socialInfoJson.has("gift_list")) {
                // gift_list replaces giftInfos wholesale, and the TypeToken tells Gson the element
                // type of the List.
                socialInfo.giftInfos = gson.fromJson(socialInfoJson.getAsJsonArray("gift_list"),
                        new TypeToken<List<UserScoreInfo.SocialInfo.UserGiftInfo>>() {
                        }.getType());
            }

            userScoreInfo.socialInfo = socialInfo;
        }
        //快乐币统计
        if (data.has("happycoin_stats")) {
            JsonObject statsJsonObj = data.getAsJsonObject("happycoin_stats");
            userScoreInfo.happyCoinStats = gson.fromJson(statsJsonObj, UserScoreInfo.HappyCoinStats.class);
        }
        //用户拥有的物品列表
        if (data.has("user_item_list")) {
            // getAsJsonObject casts the value, so a present key holding JSON null would throw here
            // despite the has check.
            JsonObject userItemObj = data.getAsJsonObject("user_item_list");
            //用户拥有的皮肤
            if (userItemObj.has("skin")) {
                JsonArray jsonSkin = userItemObj.getAsJsonArray("skin");
                if (jsonSkin != null) {
                    // Skin ids are appended as ints to skinList, and an element that is not a
                    // number makes getAsInt throw.
                    for (int i = 0; i < jsonSkin.size(); i++) {
                        userScoreInfo.userItemInfo.skinList.add(jsonSkin.get(i).getAsInt());
                    }
                }
            }
            //用户拥有的击杀播报
            if (userItemObj.has("user_kill")) {
                JsonArray jsonUserKill = userItemObj.getAsJsonArray("user_kill");
                if (jsonUserKill != null) {
                    for (int i = 0; i < jsonUserKill.size(); i++) {
                        userScoreInfo.userItemInfo.killStyleList.add(jsonUserKill.get(i).getAsInt());
                    }
                }
            }
            //用户拥有的战队皮肤
            if (userItemObj.has("team_skin")) {
                // The variable name is reused from the kill block, but this array is team_skin and
                // its ids fill teamSkinList.
                JsonArray jsonUserKill = userItemObj.getAsJsonArray("team_skin");
                if (jsonUserKill != null) {
                    for (int i = 0; i < jsonUserKill.size(); i++) {
                        userScoreInfo.userItemInfo.teamSkinList.add(jsonUserKill.get(i).getAsInt());
                    }
                }
            }
            //解析战队套装
            if (userItemObj.has("team_suit_list")) {
                // The team suit list replaces teamSuitInfoList rather than adding to it.
                List<UserScoreInfo.TeamSuitInfo> teamsuitInfoList = gson.fromJson(userItemObj.get("team_suit_list").getAsJsonArray(),
                        new TypeToken<List<UserScoreInfo.TeamSuitInfo>>() {
                        }.getType());
                userScoreInfo.teamSuitInfoList = teamsuitInfoList;
            }
        }

        //解析巅峰之战信息
        if (data.has("qualifying_stats")) {
            JsonObject jsonQualifyingStat = data.getAsJsonObject("qualifying_stats");
            if (jsonQualifyingStat.has("honor_list")) {
                ArrayList<UserScoreInfo.SalutationStat> salutationStatList = gson.fromJson(jsonQualifyingStat.getAsJsonArray("honor_list"), new TypeToken<ArrayList<UserScoreInfo.SalutationStat>>() {
                }.getType());
                userScoreInfo.salutationList = salutationStatList;

            }
        }

        // 解析激情模式尊号信息
        if (data.has("excite_stat")) {
            // excite_stat, marry_info, team_kill and race_normal_stats each replace one field with
            // a Gson-parsed object.
            JsonObject exciteStag = data.getAsJsonObject("excite_stat");
            userScoreInfo.exciteStat = gson.fromJson(exciteStag, UserScoreInfo.ExciteStat.class);
        }
        // 解析婚姻状态
        if (data.has("marry_info")) {
            JsonObject marryInfo = data.getAsJsonObject("marry_info");
            userScoreInfo.marryInfo = gson.fromJson(marryInfo, UserScoreInfo.MarryInfo.class);
        }
        // 解析佩戴的称号
        if (data.has("user_wear_title")) {
            JsonArray userWearTitles = data.getAsJsonArray("user_wear_title");
            // Worn and owned titles are parsed through TypeTokens into lists that replace the
            // existing fields.
            userScoreInfo.userWearTitles = gson.fromJson(userWearTitles, new TypeToken<List<UserScoreInfo.UserWearTitle>>() {
            }.getType());
        }

        // 解析拥有的称号
        if (data.has("user_title_list")) {
            JsonArray userTitles = data.getAsJsonArray("user_title_list");
            userScoreInfo.userTitleList = gson.fromJson(userTitles, new TypeToken<List<UserScoreInfo.UserTitleList>>() {
            }.getType());
        }

        // 战队统计信息
        if (data.has("team_kill")) {
            JsonObject jsonTeamKillInfo = data.getAsJsonObject("team_kill");
            userScoreInfo.teamKillInfo = gson.fromJson(jsonTeamKillInfo, UserScoreInfo.TeamKillInfo.class);
        }

        // 冲刺赛战绩信息
        if (data.has("race_normal_stats")) {
            JsonObject jsonRaceNormalInfo = data.getAsJsonObject("race_normal_stats");
            userScoreInfo.raceNormalInfo = gson.fromJson(jsonRaceNormalInfo, UserScoreInfo.RaceNormalInfo.class);
        }

        //如果是用户本人,保存剩余次数
        if (StringUtil.equal(LoginHelper.getUid(), userScoreInfo.getUid())) {
            if (data.has("nickname_remain")) {
                LoginHelper.setNicknameRemain(data.get("nickname_remain").getAsInt());
            }
            if (data.has("avatar_remain")) {
                LoginHelper.setAvatarRemain(data.get("avatar_remain").getAsInt());
            }
            if (data.has("signature_remain")) {
                LoginHelper.setSignatureRemain(data.get("signature_remain").getAsInt());
            }
        }

        // The callback receives the whole root object, not just data, and is reached only if no
        // step above threw.
        callback.onSuccess(userScoreInfo, jsonObj);
    }

    public interface Callback {
        void onSuccess(@Nullable UserScoreInfo userInfo, JsonObject rootJsonObj);

        void onFail(String error);
    }


}
