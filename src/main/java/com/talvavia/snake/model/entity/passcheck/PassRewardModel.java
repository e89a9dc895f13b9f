/*
 * Holds one rank's free and high rewards, with isHighValue checking free rewards first and then
 * high ones and stopping at the first valuable item. PreviewModel lists the preview rewards and
 * ranks a reward by its position in the preview's high list.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.battlepass.BattleRewardInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class PassRewardModel {

    @SerializedName("rank")
    public int rank;
    @SerializedName("free_reward")
    public List<BpRewardInfo> free_reward;
    @SerializedName("high_reward")
    public List<BpRewardInfo> high_reward;

    /**
     * Adds worth_level to the base reward fields read from the same JSON object.
     */
    public static class BpRewardInfo extends RewardInfo {

        @SerializedName("worth_level") //价值等级
        public int worth_level;

    }

    // 免费或高级奖励中是否有价值物品
    public boolean isHighValue() {
        // Null lists are skipped, so a model whose lists are both null or empty is not high value.
        if (free_reward != null) {
            for (BpRewardInfo item : free_reward) {
                if (item.isValuable()) {
                    return true;
                }
            }
        }

        if (high_reward != null) {
            for (BpRewardInfo item : high_reward) {
                if (item.isValuable()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public PassRewardModel clone() {
        // A shallow copy: the new model shares the same free_reward and high_reward list objects,
        // so any change made to a list through one model shows in the other.
        PassRewardModel passRewardModel = new PassRewardModel();
        passRewardModel.rank = rank;
        passRewardModel.free_reward = free_reward;
        passRewardModel.high_reward = high_reward;
        return passRewardModel;
    }

    public boolean isFreeAvailable() {
        return free_reward != null && free_reward.size() > 0;
    }

    public boolean isHighAvailable() {
        return high_reward != null && high_reward.size() > 0;
    }


    public static class PreviewModel {
        @SerializedName("free_reward")
        public List<RewardInfo> free_reward = new ArrayList<>();

        @SerializedName("high_reward")
        public List<RewardInfo> high_reward = new ArrayList<>();

        @SerializedName("window_reward")
        public List<BattleRewardInfo> windowRewardList = new ArrayList<>();

        @SerializedName("honor_reward")
        public List<RewardInfo> honorRewardList = new ArrayList<>();

        @SerializedName("luxury_reward")
        public List<RewardInfo> luxuryRewardList = new ArrayList<>();


        /**
         * Returns the index of the first high_reward entry that matches through equal, e.g. a
         * match at index 2 gives 2; no match gives Integer.MAX_VALUE, which sorts after every
         * found index.
         */
        public int getPriority(RewardInfo rewardInfo) {
            for (int i = 0; i < high_reward.size(); i++) {
                if (high_reward.get(i).equal(rewardInfo)) {
                    return i;
                }
            }
            return Integer.MAX_VALUE;
        }

    }
}
