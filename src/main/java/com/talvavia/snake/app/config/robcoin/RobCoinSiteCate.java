/*
 * One race category in the coin-grabbing mode, bound by Gson to its JSON keys. It covers name,
 * image, entrance fee, lower and upper limits and a per-length fee table.
 */
package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 抢钱赛制分类
 * */
public class RobCoinSiteCate {

    /**
     * 赛制id，0表示经典赛
     * */
    @SerializedName("race_id")
    public int siteId;

    @SerializedName("name")
    public String name;

    @SerializedName("img_url")
    public String siteImage;

    @SerializedName("entrance_fee")
    public int enterFee;

    @SerializedName("hide_nickname")
    public int hide_nickname;

    @SerializedName("low_limit")
    public int lowLimit;

    @SerializedName("upper_limit")
    public int upperLimit;

    @SerializedName("length_config")
    public List<LengthConfig> lengthConfig;

    public class LengthConfig {

        public String length;

        public int fee;
    }


}
