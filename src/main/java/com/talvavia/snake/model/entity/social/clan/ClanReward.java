package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

/**
 * One clan race task reward (ClanRaceInfo.reward). state: 1 in progress, 2 can be got, 3 got.
 */
public class ClanReward {
    public int task_id;
    @SerializedName("reward_id")
    public int reward_id;
    public int type;
    @SerializedName("reward_num")
    public int value;
    public int state;
    public String desc = "";
    public String progress = "";

    public boolean canGet() {
        return state == 2;
    }
}
