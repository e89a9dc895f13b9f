package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;

/**
 * One selectable skin of a type 2 first charge pack. isSelected is local state.
 */
public class FirstChargeRewardBean {
    @SerializedName("skin_id")
    public int skinId;
    @SerializedName("imgurl")
    public String imgUrl;
    public String name;
    public transient boolean isSelected;
}
