/*
 * Holds a text description and a list of reward entries, which Gson reads from the JSON keys desc
 * and list.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具相关的
 */
public class ActRewardInfo {
    @SerializedName("desc")
    public String desc;

    @SerializedName("list")
    public List<RewardInfo> rewardInfoList = new ArrayList<>();

}
