package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

/**
 * A happy-coin pack sold for diamonds: coinValule coins plus freeCoin bonus coins.
 */
public class HappyCoinCate {
    @SerializedName("coin_id")
    public int coinId;

    @SerializedName("coin_value")
    public int coinValule;

    @SerializedName("free_coin")
    public int freeCoin;

    @SerializedName("cost_diamond")
    public int costDiamond;
}
