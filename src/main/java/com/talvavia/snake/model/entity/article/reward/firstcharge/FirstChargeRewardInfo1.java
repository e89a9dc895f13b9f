package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * First charge type 1: one fixed reward list; state is the charge/receive state.
 */
public class FirstChargeRewardInfo1 extends FirstChargeBaseModel {
    public int state;
    @SerializedName("charge_id")
    public int chargeId;
    @SerializedName("reward")
    public ArrayList<RewardInfo> rewardList1 = new ArrayList<>();
}
