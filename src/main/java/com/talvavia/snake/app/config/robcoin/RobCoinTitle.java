package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

/**
 * A wealth title of the rob-coin board: reached from startCoinNum coins (a number as text).
 */
public class RobCoinTitle {
    @SerializedName("name")
    public String name;

    @SerializedName("bg_url")
    public String bgUrl;

    @SerializedName("start_coin_num")
    public String startCoinNum = "0";
}
