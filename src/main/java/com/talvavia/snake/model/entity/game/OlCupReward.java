package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

/**
 * Clan cup reward of one team member after an online team game (clan_reward).
 */
public class OlCupReward {
    public String uid;
    @SerializedName("is_mvp")
    public boolean isMvp;
    public int cup;
    public int length;
    public int team_id;
}
