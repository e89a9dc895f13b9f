package com.talvavia.snake.model.entity.article.good.server;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a chip's compose_list: the whole item the chip is assembled into.
 */
public class GoodsComposedModel {

    @SerializedName("item_id")
    private int itemId;
    private int num;

    public int getItemId() {
        return itemId;
    }

    public int getNum() {
        return num;
    }
}
