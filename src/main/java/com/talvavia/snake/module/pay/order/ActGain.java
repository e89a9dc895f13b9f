/*
 * Gson model of gained points and rewards; the getters never return null and substitute empty
 * objects when the JSON omits these keys.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class ActGain {

    @SerializedName("points")
    Points points;

    @SerializedName("reward")
    List<RewardInfo> rewardInfos;

    /**
     * The substitute is created on each call and not stored, so changes made to it are lost; use
     * setPoints to keep a value.
     */
    public Points getPoints() {
        if (points == null) return new Points();
        return points;
    }

    public List<RewardInfo> getRewardInfos() {
        if (rewardInfos == null) return new ArrayList<>();
        return rewardInfos;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public void setRewardInfos(List<RewardInfo> rewardInfos) {
        this.rewardInfos = rewardInfos;
    }
}
