package com.talvavia.snake.app.config.mentor;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per master level. The JSON keys reward_list and privilege fill fields with different
 * names. addition is a percentage, so 10 means 10%.
 */
public class MentorPrivilegeInfo {

    /**
     *  大师的 等级
     * */
    @SerializedName("level")
    public int level;


    /**
     *  大师的 等级所对应的积分
     * */
    @SerializedName("level_exp")
    public int level_exp;


    /**
     *   等级 对应的 称号 图标
     * */
    @SerializedName("title_img")
    public String title_img;

    /**
     *   等级 对应的 名字
     * */
    @SerializedName("title")
    public String title;


    /**
     *   等级 对应的 奖励
     * */
    @SerializedName("reward_list")
    public List<RewardInfo> privilege_reward = new ArrayList<>();


    /**
     *   等级 对应的 徒弟 加成  百分比
     * */
    @SerializedName("addition")
    public int addition;


    /**
     *   每个等级对应的  特权配置
     * */
    @SerializedName("privilege")
    public List<PrivilegeDetailInfo> privilege_config = new ArrayList<>();
}
