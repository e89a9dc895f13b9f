package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

/**
 * Daily opening hours of the rob-coin mode, as "HH:mm" texts.
 */
public class RobCoinTime {
    @SerializedName("start_time")
    public String startTime = "";

    @SerializedName("end_time")
    public String endTime = "";
}
