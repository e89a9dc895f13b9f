/*
 * Holds the tiers of a first-charge reward, each with a state, and answers three questions by
 * scanning them: whether any tier has a nonzero state, whether every tier does, and whether any
 * tier has state 1.
 */
package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class FirstChargeRewardInfo3 extends FirstChargeBaseModel {
    @SerializedName("reward")
    public ArrayList<RewardScope> rewardList3 = new ArrayList<>();

    public FirstChargeRewardInfo3() {
    }

    public boolean hasCharge() {
        for (RewardScope rewardInfo_scope : this.rewardList3) {
            if (rewardInfo_scope.state != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With an empty list this returns true, while hasCharge returns false.
     */
    public boolean hasChargeAllLevel() {
        for (RewardScope rewardInfo_scope : this.rewardList3) {
            if (rewardInfo_scope.state == 0) {
                return false;
            }
        }
        return true;
    }

    public boolean hasReward2Receive() {
        for (RewardScope rewardInfo_scope : this.rewardList3) {
            if (rewardInfo_scope.state == 1) {
                return true;
            }
        }
        return false;
    }

    public static class RewardScope {
        @SerializedName("charge_id")
        public int chargeId;
        @SerializedName("reward_info")
        public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
        /**
         * Set by field name from JSON, since money and state carry no SerializedName.
         */
        public int money;
        public int state;

        public RewardScope() {
        }
    }
}
