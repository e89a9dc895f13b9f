package com.talvavia.snake.app.config.show;

import com.google.gson.annotations.SerializedName;

/**
 * Display name of one show skill type (an entry of show_config.skill_name).
 */
public class SkillNameModel {
    @SerializedName("skill_type")
    public int skillType;

    @SerializedName("name")
    public String name;
}
