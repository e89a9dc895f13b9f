package com.talvavia.snake.app.config.mentor;

import com.google.gson.annotations.SerializedName;

/**
 * 每一个羁绊等级 的 配置
 */
public class MentorshipBondConfig {

    /**
     * 羁绊等级
     * */
    @SerializedName("bond_level")
    public int bond_level;

    /**
     * 所需羁绊值
     * */
    @SerializedName("bond_level_exp")
    public int bond_level_exp;


    /**
     * 维持师徒关系 的 最长时间，单位 小时
     * */
    @SerializedName("fade_time")
    public long fade_time;

}
