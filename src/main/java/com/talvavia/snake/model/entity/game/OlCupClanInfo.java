/*
 * Describes one team or club in a match result: name, id, cup count, reward id, member rewards and
 * display strings, all read from JSON. The logo id and both totals arrive as strings, not numbers.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 单场奖杯奖励
 */

public class OlCupClanInfo {

    @SerializedName("name")
    public String name;

    @SerializedName("clan_id")
    public String clan_id;

    @SerializedName("cup")
    public long cup; // 奖杯数

    @SerializedName("reward_id")
    public int rewardId;

    /**
     * Has no initial value, so it is null when the key is absent.
     */
    @SerializedName("members")
    public ArrayList<OlCupReward> cupMembers;

    @SerializedName("tips")
    public String cupTips;//随机显示的文字tips

    @SerializedName("logo_id")
    public String logo_id;// 段位id

    @SerializedName("total_length")
    public String total_length;// 累计长度

    @SerializedName("total_kill")
    public String total_kill;  // 累计击杀
}
