/*
 * Online game settings built by hand from the ol_game_config object of the app config.
 * parseFromConfigJson reads required scalars and arrays directly, swaps in Gson-built sub-configs
 * only when their keys exist, and builds the team skin list from team_suit. The result is kept on
 * ConfigManager's config. The static getters reach it through getOlGameConfig and mostly read the
 * melee sub-config, while getTeamSkinById and preloadTeamSkin work over the parsed skin list.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.online.GameTrackConfig;
import com.talvavia.snake.app.config.skin.TeamSkinConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OlGameConfig {
    // 组队时长
    public int team_mode_win_length = 3000;
    /**
     * This is only a default; parseFromConfigJson requires fly_food_url and overwrites it.
     */
    public String fly_food_url = "https://img.example/snake/fly_food_1476847774035";
    public int qualifying_guide;
    @SerializedName("team_boss_skin_id")
    public int team_boss_skin_id;

    /**
     * 在线匹配时长 数据采集开关
     * 0为 关 ， 1为开
     */
    public int ol_game_predict_data_count = 0;
    /**
     * 新匹配时长数据采集开关
     * 匹配时长最后12个数据
     */
    public int ol_game_predict_data_count_new = 12;
    /**
     * Stays 0 unless exit_button_plan is present.
     */
    public int exit_button_plan;
    /**
     * This default instance stands until team_suit is present and parsed.
     */
    public TeamSuitConfig teamSuit = new TeamSuitConfig();
    // 资格赛配置
    public QualifyingConfig qualifying = new QualifyingConfig();
    // 组队淘汰赛配置
    public TeamKillConfig teamKillConfig = new TeamKillConfig();
    // 组队淘汰赛道具配置
    public GamePropConfig teamPropConfigs = new GamePropConfig();
    // 组队大混战配置
    public TeamMeleeConfig teamMeleeConfig = new TeamMeleeConfig();
    /**
     * Replaced only when race_normal_config is present.
     */
    public RaceNormalConfig raceNormalConfig = new RaceNormalConfig();
    //皮肤屏蔽（玩家&随机）
    public int[] no_team_skin_id_list;
    //皮肤屏蔽（第二头）
    public int[] no_team_second_head_point_skins;
    /**
     * Filled from team_suit.new_suit when that array exists, plus a default entry if team_suit
     * also has imgurl. Otherwise it stays empty.
     */
    public List<TeamSkinConfig> teamSkinConfigs = new ArrayList<>();
    // 自由版天梯用户普通组队进房后多长时间触发匹配逻辑
    public int[] hc_match_cancel_time;
    /**
     * Null unless match_background is present, so getMatchBackground can return null.
     */
    @SerializedName("match_background")
    public MatchBackground match_background;
    //上滑镜头距离系数
    public int ol_up_action_double = 1;
    /**
     * Null unless jump_icon is present.
     */
    public JumpIcon jump_icon;

    /******游戏指示页 **/
    @SerializedName("game_status_track")
    public GameTrackConfig gameTrackConfig;

    /**
     * Null unless team_suit_text_config is present.
     */
    public String teamSuitText;
    /**
     * ol_game_config must exist, and so must team_mode_win_length, fly_food_url, qualifying_guide,
     * team_neck_urls, no_team_skin_id_list, no_team_second_head_point_skins and
     * hc_match_cancel_time. JsonObject.get returns null for a missing key, so the chained getAs
     * call throws and nothing is returned. Every other key is optional and leaves its default in
     * place.
     */
    public static OlGameConfig parseFromConfigJson(JsonObject json) {
        JsonObject jsonOlGameConfig = json.get("ol_game_config").getAsJsonObject();

        OlGameConfig olGameConfig = new OlGameConfig();
        olGameConfig.team_mode_win_length = jsonOlGameConfig.get("team_mode_win_length").getAsInt();
        olGameConfig.fly_food_url = jsonOlGameConfig.get("fly_food_url").getAsString();
        olGameConfig.qualifying_guide = jsonOlGameConfig.get("qualifying_guide").getAsInt();
        // One Gson instance serves every sub-config parsed in this call.
        Gson gson = new Gson();
        // team_suit is read two ways: the whole object becomes TeamSuitConfig, and its new_suit
        // array and imgurl/name pair feed teamSkinConfigs.
        if (jsonOlGameConfig.has("team_suit")) {
            JsonObject jsonTeamSuitConfig = jsonOlGameConfig.get("team_suit").getAsJsonObject();
            olGameConfig.teamSuit = gson.fromJson(jsonTeamSuitConfig, TeamSuitConfig.class);
            if (jsonTeamSuitConfig.has("new_suit")) {
                Type typeOfList = new TypeToken<List<TeamSkinConfig>>() {
                }.getType();
                olGameConfig.teamSkinConfigs = gson.fromJson(jsonTeamSuitConfig.get("new_suit").getAsJsonArray(), typeOfList);
                // Keeps the list non-null so the default skin can be appended below.
                if (olGameConfig.teamSkinConfigs == null) {
                    olGameConfig.teamSkinConfigs = new ArrayList<>();
                }
                // 默认添加服饰
                if (jsonTeamSuitConfig.has("imgurl")) {
                    String imgurl = jsonTeamSuitConfig.get("imgurl").getAsString();
                    String name = jsonTeamSuitConfig.get("name").getAsString();
                    TeamSkinConfig defaultSkinConfig = new TeamSkinConfig(0, new ArrayList<>(), imgurl, name);
                    olGameConfig.teamSkinConfigs.add(defaultSkinConfig);
                }
            }
        }
        if (jsonOlGameConfig.has("qualifying_config")) {
            olGameConfig.qualifying = gson.fromJson(jsonOlGameConfig.get("qualifying_config").getAsJsonObject(), QualifyingConfig.class);
        }

        // Each optional scalar keeps its field default when absent: 0, 12 and 1 for these three.
        if (jsonOlGameConfig.has("ol_game_predict_data_count")) {
            olGameConfig.ol_game_predict_data_count = jsonOlGameConfig.get("ol_game_predict_data_count").getAsInt();
        }

        if (jsonOlGameConfig.has("ol_game_predict_data_count_new")) {
            olGameConfig.ol_game_predict_data_count_new = jsonOlGameConfig.get("ol_game_predict_data_count_new").getAsInt();
        }

        if (jsonOlGameConfig.has("ol_up_action_double")) {
            olGameConfig.ol_up_action_double = jsonOlGameConfig.get("ol_up_action_double").getAsInt();
        }

        // Each optional sub-config replaces its default instance only when its key exists.
        if (jsonOlGameConfig.has("team_kill_config")) {
            olGameConfig.teamKillConfig = gson.fromJson(jsonOlGameConfig.get("team_kill_config"), TeamKillConfig.class);
        }

        if (jsonOlGameConfig.has("team_kill_prop")) {
            olGameConfig.teamPropConfigs = gson.fromJson(jsonOlGameConfig.get("team_kill_prop"), GamePropConfig.class);
        }

        if (jsonOlGameConfig.has("team_melee_config")) {
            olGameConfig.teamMeleeConfig = gson.fromJson(jsonOlGameConfig.get("team_melee_config"), TeamMeleeConfig.class);
        }

        if (jsonOlGameConfig.has("race_normal_config")) {
            olGameConfig.raceNormalConfig = gson.fromJson(jsonOlGameConfig.get("race_normal_config"), RaceNormalConfig.class);
        }

        if (jsonOlGameConfig.has("match_background")) {
            olGameConfig.match_background = gson.fromJson(jsonOlGameConfig.get("match_background"), MatchBackground.class);
        }

        // 组队游戏相关配置项
        JsonArray jsonTeamNeckUrls = jsonOlGameConfig.get("team_neck_urls").getAsJsonArray();
        List<String> teamNeckUrls = new ArrayList<String>();
        for (JsonElement url : jsonTeamNeckUrls) {
            teamNeckUrls.add(url.getAsString());
        }

        // Copies each element into an int[] in order, so [3, 7] becomes {3, 7}. An empty array
        // gives length 0, and a non-numeric element throws from getAsInt.
        JsonArray jsonNoTeamSkinIdList = jsonOlGameConfig.get("no_team_skin_id_list").getAsJsonArray();
        int[] noTeamSkinIdList = new int[jsonNoTeamSkinIdList.size()];
        for (int i = 0; i < noTeamSkinIdList.length; i++) {
            noTeamSkinIdList[i] = jsonNoTeamSkinIdList.get(i).getAsInt();
        }

        olGameConfig.no_team_skin_id_list = noTeamSkinIdList;

        // Same element-by-element copy for the second-head skin list.
        JsonArray jsonNoTeamSecondHeadPointSkins = jsonOlGameConfig.get("no_team_second_head_point_skins").getAsJsonArray();
        int[] noTeamSecondHeadPointSkins = new int[jsonNoTeamSecondHeadPointSkins.size()];
        for (int i = 0; i < noTeamSecondHeadPointSkins.length; i++) {
            noTeamSecondHeadPointSkins[i] = jsonNoTeamSecondHeadPointSkins.get(i).getAsInt();
        }

        olGameConfig.no_team_second_head_point_skins = noTeamSecondHeadPointSkins;

        // Same copy for hc_match_cancel_time.
        JsonArray jsonHcMatchCancelTime = jsonOlGameConfig.get("hc_match_cancel_time").getAsJsonArray();
        int[] hcMatchCancelTime = new int[jsonHcMatchCancelTime.size()];
        for (int i = 0; i < hcMatchCancelTime.length; i++) {
            hcMatchCancelTime[i] = jsonHcMatchCancelTime.get(i).getAsInt();
        }

        olGameConfig.hc_match_cancel_time = hcMatchCancelTime;

        LogUtils.e("999", "------->parseConfig OlGameConfig, team_mode_win_length=" + olGameConfig.team_mode_win_length + " no_team_skin_id_list.len=" + noTeamSkinIdList.length +
                " no_team_second_head_point_skins.len=" + noTeamSecondHeadPointSkins.length);

        if(jsonOlGameConfig.has("exit_button_plan")) {
            olGameConfig.exit_button_plan = jsonOlGameConfig.get("exit_button_plan").getAsInt();
        }
        // Gets the whole ol_game_config object and is assigned whatever the call returns, with no
        // has check.
        olGameConfig.gameTrackConfig = GameTrackConfig.parseFromJson(jsonOlGameConfig);


        if(jsonOlGameConfig.has("team_suit_text_config")) {
            olGameConfig.teamSuitText = jsonOlGameConfig.get("team_suit_text_config").getAsString();
        }

        if (jsonOlGameConfig.has("team_boss_skin_id")) {
            olGameConfig.team_boss_skin_id = jsonOlGameConfig.get("team_boss_skin_id").getAsInt();
        }

        if(jsonOlGameConfig.has("jump_icon")) {
            olGameConfig.jump_icon = gson.fromJson(jsonOlGameConfig.get("jump_icon"), JumpIcon.class);
        }

        return olGameConfig;
    }

    ////////皮肤////////
    public TeamSkinConfig getTeamSkinById(int skin_id) {
        // A linear scan returns the first entry whose id equals skin_id. An empty list or no match
        // returns TeamSkinConfig.EmptyTeamSkinConfig.
        if (teamSkinConfigs != null && teamSkinConfigs.size() > 0) {
            for (int i = 0, len = teamSkinConfigs.size(); i < len; i++) {
                TeamSkinConfig skin = teamSkinConfigs.get(i);
                if (skin.id == skin_id) {
                    return skin;
                }
            }
        }
        return TeamSkinConfig.EmptyTeamSkinConfig;
    }

    /**
     * Calls preloadSkin on each skin in list order, and does nothing for a null or empty list.
     */
    public void preloadTeamSkin() {
        if (teamSkinConfigs != null && teamSkinConfigs.size() > 0) {
            for (int i = 0, len = teamSkinConfigs.size(); i < len; i++) {
                TeamSkinConfig skin = teamSkinConfigs.get(i);
                skin.preloadSkin();
            }
        }
    }

    ///////////大混战/////////
    public static String getMeleeRule() {
        // Every static getter below goes through getOlGameConfig and so reads whatever config
        // ConfigManager holds at call time; this one returns the melee rule text.
        return getOlGameConfig().teamMeleeConfig.team_melee_rule;
    }

    //////////战队玩家列表/////////
    public static String getClanPointRule() {
        return getOlGameConfig().teamMeleeConfig.clan_point_rule;
    }

    /********获取匹配背景***************/
    public static MatchBackground getMatchBackground(){
        return getOlGameConfig().match_background;
    }

    ////////////反馈入口//////////
    public static boolean needShowFeedback() {
        // Leaves the decision to TeamMeleeConfig.needShowFeedback.
        return getOlGameConfig().teamMeleeConfig.needShowFeedback();
    }

    /**
     * Returns feedback_url from the melee sub-config.
     */
    public static String getTeamMeleeFadeBackUrl() {
        return getOlGameConfig().teamMeleeConfig.feedback_url;

    }


    /////////tips 游戏说明 //////
    public static boolean needShowGradeInfo() {
        return getOlGameConfig().teamMeleeConfig.needShowGradeInfo();
    }

    public static String getTeamMeleeTipsUrl() {
        return getOlGameConfig().teamMeleeConfig.game_rule;
    }

    /**
     * Reads the instance on ConfigManager's current config on every call; nothing here caches it.
     */
    public static OlGameConfig getOlGameConfig() {
        return ConfigManager.getInstance().getmConfig().olGameConfig;
    }

    /**
     * Only the value 1 counts as on. The field defaults to 1, so a config without
     * ol_up_action_double yields true.
     */
    public boolean isUpActionDouble() {
        return ol_up_action_double == 1;
    }
}
