/*
 * Gson-mapped first-charge reward whose reward block offers skins to pick from, plus the charge id
 * and state.
 */
package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * First charge type 2: the player picks one skin out of rewardList2.rewardSkins.
 */
public class FirstChargeRewardInfo2 extends FirstChargeBaseModel {
    public int state;
    @SerializedName("charge_id")
    public int chargeId;
    /**
     * The JSON key reward fills this nested block, which holds the skin choices and the reward
     * infos; both lists start out empty.
     */
    @SerializedName("reward")
    public RewardList rewardList2 = new RewardList();

    public static class RewardList {
        @SerializedName("skin_list")
        public ArrayList<FirstChargeRewardBean> rewardSkins = new ArrayList<>();
        @SerializedName("reward_info")
        public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
    }
}
