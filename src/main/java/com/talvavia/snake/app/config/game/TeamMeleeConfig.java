/*
 * Gson-mapped settings for the team-melee mode: intro images, rule texts, a feedback link and two
 * integer display switches read as booleans.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;

public class TeamMeleeConfig {

    /**
     * Explicit no-arg constructor, which Gson can call when it builds instances.
     */
    public TeamMeleeConfig() {
    }

    @SerializedName("intro_urls")       //图片介绍
    public String[] intro_urls;

    @SerializedName("game_rule")
    public String game_rule;

    @SerializedName("team_melee_rule")
    public String team_melee_rule;

    @SerializedName("clan_point_rule")
    public String clan_point_rule;

    @SerializedName("show_feedback")
    public int show_feedback;

    @SerializedName("feedback_url")
    public String feedback_url;

    @SerializedName("show_grade_info")  // 界面是否显示分段信息
    public int show_grade_info;

    /**
     * Feedback shows only when show_feedback is exactly 1, so a missing key hides it.
     */
    public boolean needShowFeedback(){
        return show_feedback == 1;
    }

    public boolean needShowGradeInfo() {
        return show_grade_info == 1;
    }




}
