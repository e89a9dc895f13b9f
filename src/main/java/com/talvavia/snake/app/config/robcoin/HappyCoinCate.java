package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

/**
 * A happy-coin pack sold for diamonds: coinValule coins plus freeCoin bonus coins.
 */
public class HappyCoinCate {
    @SerializedName("coin_id")
    public String coinId;

    @SerializedName("coin_value")
    public int coinValule;

    @SerializedName("free_coin")
    public int freeCoin;

    @SerializedName("cost_diamond")
    public int costDiamond;

    @SerializedName("img_url")
    public String imageUrl;

    /**
     * Badge shown on the pack when it carries bonus coins.
     */
    @SerializedName("free_img_url")
    public String freeImageUrl;
}
