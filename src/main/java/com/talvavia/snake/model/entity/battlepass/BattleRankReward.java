/*
 * Holds a battle pass rank's number, description, reward list and mail text; rewardInfos has no
 * default, so it stays null when the JSON lacks it.
 */
package com.talvavia.snake.model.entity.battlepass;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class BattleRankReward {


    @SerializedName("rank")
    public int rank;

    @SerializedName("rank_desc")
    public String rankDesc; // 等级描述

    @SerializedName("reward")
    public List<RewardInfo> rewardInfos;

    @SerializedName("mail")
    public String mail; // 邮件
}
