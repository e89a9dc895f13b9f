/*
 * Holds the lottery window, single and ten-draw prices, currency type, text and prize list,
 * deserialized by Gson from "lottery_config", with a default instance when the key is missing.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class LotteryConfig {

    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("price_one")
    public int priceOne;
    @SerializedName("price_ten")
    public int priceTen;
    @SerializedName("currency_type")
    public int currencyType;
    public String title;
    public String desc;
    /**
     * Starts as an empty list, so a payload without "reward" leaves prizeList non-null, because
     * Gson keeps initializer values from the no-argument constructor.
     */
    @SerializedName("reward")
    public ArrayList<RewardInfo> prizeList = new ArrayList<>();

    public static LotteryConfig parseLottery(JsonObject actConfig, Gson gson) {
        if (actConfig.has("lottery_config")) {
            return gson.fromJson(actConfig.get("lottery_config"), LotteryConfig.class);
        } else {
            return new LotteryConfig();
        }
    }
}
