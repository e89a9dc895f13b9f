package com.talvavia.snake.app.config.gift;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Per-count settings of a gift (one entry of its num_config): the charm and bless one unit gives,
 * the effect shown for that count and the wish texts to pick from.
 */
public class GiftNumberConfig {
    @SerializedName("num")
    public int num;

    @SerializedName("charm")
    public int charm;

    @SerializedName("bless")
    public int bless;

    @SerializedName("anim")
    public GiftNumberAnimConfig anim;

    @SerializedName("text_list")
    public List<String> textList;
}
