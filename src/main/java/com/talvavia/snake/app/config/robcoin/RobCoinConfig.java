/*
 * Reads the rob-coin section of the config with Gson, then repairs every nested field. Gson runs
 * the field initialisers first, but an explicit JSON null overwrites them with null. That is why
 * each list and object is checked again after parsing.
 */
package com.talvavia.snake.app.config.robcoin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Rob-coin (bounty) mode settings from "rob_coin_config". Never null and none of its lists is
 * null; a missing or broken key gives empty defaults.
 */
public class RobCoinConfig {
    @SerializedName("open_time")
    public RobCoinTime robCoinTime = new RobCoinTime();

    @SerializedName("race_list")
    public List<RobCoinSiteCate> robCoinSiteCateList = new ArrayList<>();

    @SerializedName("happy_coin_list")
    public List<HappyCoinCate> happyCoinCateList = new ArrayList<>();

    @SerializedName("title_list")
    public List<RobCoinTitle> robCoinTitleList = new ArrayList<>();

    @SerializedName("low_gift_coin")
    public LowGiftCoin lowGiftCoin = new LowGiftCoin();

    /**
     * Relief coins a broke player may claim: happycoin coins, num times a day (numbers as text).
     */
    public static class LowGiftCoin {
        /**
         * Both values are text, so callers parse them as numbers themselves.
         */
        @SerializedName("num")
        public String num = "0";

        @SerializedName("happycoin")
        public String happycoin = "0";
    }

    /**
     * Anything other than a JSON object under the key, whether missing, null, a string or an
     * array, leaves config null. A type mismatch inside the object throws, is printed, and also
     * leaves config null, so the whole section falls back to defaults rather than keeping its good
     * fields.
     */
    public static RobCoinConfig parseRobCoinConfig(JsonObject data, Gson gson) {
        RobCoinConfig config = null;
        try {
            if (data != null && data.has("rob_coin_config") && data.get("rob_coin_config").isJsonObject()) {
                config = gson.fromJson(data.get("rob_coin_config"), RobCoinConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config == null) {
            config = new RobCoinConfig();
        }
        // Repairs fields that the JSON set to null, one by one.
        if (config.robCoinTime == null) {
            config.robCoinTime = new RobCoinTime();
        }
        if (config.robCoinSiteCateList == null) {
            config.robCoinSiteCateList = new ArrayList<>();
        }
        if (config.happyCoinCateList == null) {
            config.happyCoinCateList = new ArrayList<>();
        }
        if (config.robCoinTitleList == null) {
            config.robCoinTitleList = new ArrayList<>();
        }
        if (config.lowGiftCoin == null) {
            config.lowGiftCoin = new LowGiftCoin();
        }
        return config;
    }
}
