/*
 * Gson-mapped settings for the team-kill mode: intro images, rule texts, leaderboard intro and
 * reward text, and a season-score switch.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;

public class TeamKillConfig {

    @SerializedName(value = "intro_urls")
    public String[] intro_urls;

    @SerializedName(value = "clan_point_rule")
    public String clan_point_rule;

    @SerializedName("use_season_score")
    public int use_season_score;

    @SerializedName("top_intro")
    public String top_intro;

    @SerializedName("top_first_intro")
    public String top_first_intro;

    @SerializedName("top_reward_desc")
    public String top_reward_desc;   // 排行榜全服第一奖励

    /**
     * True only for 1; a missing use_season_score key leaves 0 and so false.
     */
    public boolean isSeasonScore(){
        return use_season_score == 1;
    }

}
