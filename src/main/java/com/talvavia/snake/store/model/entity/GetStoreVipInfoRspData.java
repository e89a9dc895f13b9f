/*
 * Gson model of the charge VIP info response, holding charge experience, per-level reward states
 * and a weekly reward state.
 */
package com.talvavia.snake.store.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetStoreVipInfoRspData {
    @SerializedName("charge_exp")
    public int chargeExp;
    @SerializedName("level_reward_state")
    public List<Integer> levelRewardState;
    @SerializedName("week_reward_state")
    public int weekRewardState;

    /**
     * A missing JSON list is replaced by an empty list kept on the object, so callers never get
     * null.
     */
    public List<Integer> getLevelRewardState() {
        if (this.levelRewardState == null) {
            this.levelRewardState = new ArrayList<>();
        }
        return this.levelRewardState;
    }

    public boolean isWeekRewardReceived() {
        return this.weekRewardState == 1;
    }
}
