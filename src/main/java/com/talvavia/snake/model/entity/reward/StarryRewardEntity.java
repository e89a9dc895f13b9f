/*
 * Holds one reward entry decoded by Gson: its id, a button link and the list of rewards it grants,
 * each read from the JSON key shown.
 */
package com.talvavia.snake.model.entity.reward;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class StarryRewardEntity {
    @SerializedName("id")
    public String starryId;

    @SerializedName("btn_link")
    public String btn_link;

    @SerializedName("reward_list")
    public List<RewardInfo> list;
}
