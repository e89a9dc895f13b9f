/*
 * Wraps reward_list, which starts as an empty list rather than null.
 */
package com.talvavia.snake.model.entity.system;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RewardEntity {
    @SerializedName("reward_list")
    public List<RewardInfo> reward_list;

    public RewardEntity() {
        reward_list = new ArrayList<>();
    }
}
