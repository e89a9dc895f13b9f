/*
 * Gson-mapped payload for a gift buff animation: the ids of the buffs to grant and the reward list
 * to show.
 */
package com.talvavia.snake.app.config.gift;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists start empty, so keys missing from the JSON leave empty lists in place of null.
 */
public class GiftBuffAnimInfo {

    // 待获得的 buff 列表
    @SerializedName("b_ids")
    public List<Integer> buffIds = new ArrayList<>();

    // 奖励列表
    @SerializedName("reward")
    public List<RewardInfo> rewardInfoList = new ArrayList<>();

}
