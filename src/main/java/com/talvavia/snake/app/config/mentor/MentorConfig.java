/*
 * Holds the mentorship settings bound by Gson from the mentorship_config object, plus static
 * getters that read the instance stored in ConfigManager's current config. parse always returns an
 * object: when the key is absent, it returns a default with the switch at 0, zero limits, empty
 * lists and a null finish_reward. The getters assume parse has already filled ConfigManager's
 * mentorConfig field. They return the stored lists themselves, not copies.
 */
package com.talvavia.snake.app.config.mentor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 师徒 系统数值配置
 * */
public class MentorConfig {

    /**
     * 是否开启 师徒功能  1 开启 0 关闭
     * */
    @SerializedName("mentorship_open")
    public int mentorship_open;


    /**
     * 大师  等级特权配置
     * */
    @SerializedName("master_privilege_config")
    public List<MentorPrivilegeInfo> master_privilege_config = new ArrayList<>();


    /**
     * 师徒  绑定称号 配置
     * */
    @SerializedName("bond_title_config")
    public List<MentorshipBondConfig> bond_title_config = new ArrayList<>();

    /**
     *  完成师徒关系  奖励
     * */
    @SerializedName("finish_reward")
    public MentorFinishReward finish_reward;

    /**
     *  毁约 限制时间
     * */
    @SerializedName("break_hour_limit")
    public int break_hour_limit;

    /**
     *  大师的 成就点 门槛
     * */
    @SerializedName("master_star_limit")
    public int master_star_limit;

    /**
     *  大师 攻略
     * */
    @SerializedName("master_prentice_strategy")
    public List<MasterPrenticeStrategy> master_prentice_strategy = new ArrayList<>();

    public static MentorConfig parse(JsonObject rootObj, Gson gson) {
        MentorConfig mentorConfig = null;
        if (rootObj.has("mentorship_config")) {
            // gson.fromJson returns null for a JSON null value, which the return line below
            // replaces with a default instance.
            mentorConfig = gson.fromJson(rootObj.get("mentorship_config") , MentorConfig.class);
        }
        return mentorConfig != null ? mentorConfig : new MentorConfig();
    }

    /**
     * Only the exact value 1 opens the feature; 0, a missing field or any other number counts as
     * closed.
     */
    public static boolean isSwitchOpen(){
        return ConfigManager.getInstance().getmConfig().mentorConfig.mentorship_open == 1;
    }

    public static List<MentorPrivilegeInfo> getPrivilegeInfos(){
        return ConfigManager.getInstance().getmConfig().mentorConfig.master_privilege_config;
    }


    public static List<MentorshipBondConfig> getBondConfig(){
        return ConfigManager.getInstance().getmConfig().mentorConfig.bond_title_config;
    }

    /**
     * Can return null, because finish_reward has no default and stays null when the JSON lacks it.
     */
    public static MentorFinishReward getFinishReward(){
        return ConfigManager.getInstance().getmConfig().mentorConfig.finish_reward;
    }

    public static int getBreakHourLimit() {
        return ConfigManager.getInstance().getmConfig().mentorConfig.break_hour_limit;
    }

    public static int getMasterStarLimit(){
        return ConfigManager.getInstance().getmConfig().mentorConfig.master_star_limit;
    }

    public static List<MasterPrenticeStrategy> getMentorGuide(){
        MentorConfig mentorConfig = ConfigManager.getInstance().getmConfig().mentorConfig;
        // A list field is only null when the JSON sets it to null explicitly; this getter alone
        // falls back to an immutable empty list, so callers can iterate without a check.
        return (mentorConfig.master_prentice_strategy  != null) ?
                mentorConfig.master_prentice_strategy  : Collections.<MasterPrenticeStrategy>emptyList();
    }

}
