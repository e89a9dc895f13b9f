/*
 * Wraps a versioned list of team AI level configs for Gson. ai_pools starts empty, so a missing
 * key gives an empty list rather than null.
 */
package com.talvavia.snake.module.game.snake.team;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 战队AI配置的池子
 */
public class TeamAiLevelConfigPool {

    @SerializedName("config_version")
    public int config_version;

    @SerializedName("ai_pools")
    public List<TeamAiLevelConfig> ai_pools = new ArrayList<>();
}
