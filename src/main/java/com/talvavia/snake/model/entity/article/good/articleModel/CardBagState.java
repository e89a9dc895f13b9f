/*
 * Card bag state from the server: a newbie flag, skin claim counts and rewards, with helpers that
 * decide the newbie popup and update the counts locally.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class CardBagState{
    @SerializedName("is_newbie")
    public int isNewCarder;
    @SerializedName("get_skin_remain_times")
    public int skinRemainNum;
    @SerializedName("get_skin_total_times")
    public int skinTotalNum;
    @SerializedName("newbie_reward")
    public List<RewardInfo> newbieReward;
    @SerializedName("skin_reward")
    public RewardInfo skinReward;

    /*是否需要弹出新人弹框*/
    public boolean needPopNewer() {
        return isNewCarder == 1 && newbieReward != null && newbieReward.size() > 0;
    }

    /**
     * Subtracts the card weight and clamps at zero: 3 remaining with weight 5 gives 0, not -2.
     */
    public void refreshSkinRemainNum(int myCardWeight) {
        skinRemainNum = Math.max(skinRemainNum - myCardWeight, 0);
    }

    /**
     * Clears only the newbie flag, so needPopNewer returns false afterwards while the counts and
     * rewards stay.
     */
    public void resetState() {
        isNewCarder = 0;
    }
}
