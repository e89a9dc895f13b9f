/*
 * Parses the show section of a configuration JSON into level configs and skill names with Gson,
 * and falls back to an empty config when that section is absent or unreadable.
 */
package com.talvavia.snake.app.config.show;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 表情包主配置表
 */
public class ShowConfig {
    public String intro_v2;
    public String addition_intro;
    @SerializedName("level_config")
    public List<ShowLevelConfig> levelConfigs = new ArrayList<>();

    @SerializedName("skill_name")
    public List<SkillNameModel> skillName = new ArrayList<>();

    /**
     * Reads only the "show_config" member. If that member is missing, is not a JSON object, or
     * fails to deserialize, the error is logged and a fresh instance with empty lists is returned.
     */
    public static ShowConfig parse(JsonObject pt, Gson gson) {
        ShowConfig config = new ShowConfig();
        if (pt.has("show_config")) {
            try {
                JsonObject showConfig = pt.get("show_config").getAsJsonObject();
                config = gson.fromJson(showConfig, ShowConfig.class);
            } catch (Exception e) {
                CrashLog.logException(e);
            }
        }

        return config;
    }
}
