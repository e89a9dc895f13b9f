package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.reward.ChargePackBaseModel;

/**
 * first_charge_pack: "type" (1, 2 or 3) picks the subclass that holds the rewards.
 */
public class FirstChargeBaseModel extends ChargePackBaseModel {
    public int type;
    @SerializedName("tips_imgurl")
    public String tipsImgUrl;
}
