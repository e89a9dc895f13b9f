/*
 * Holds the friend score ranking list and last week's reward.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RankFriendModel {

    @SerializedName("score_list")
    public List<RankFriendInfo> score_list;

    /**
     * 上周周冠获得的奖励
     */
    @SerializedName("reward")
    public RankRewardInfo rewardInfo;

    /**
     * Replaces a missing list with an empty one and stores it back in the field, so later calls
     * return the same instance.
     */
    public List<RankFriendInfo> getScoreList() {
        if(score_list == null){
            score_list = new ArrayList<>();
        }
        return score_list;
    }
}
