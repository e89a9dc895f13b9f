/*
 * Gson target for the card bag guide answer: the reward list from "reward", which stays empty when
 * the key is absent, and the item id to jump to.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class CardBagGuideResult {
    @SerializedName("reward")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
    @SerializedName("jump_item_id")
    public int itemId;
}
