/*
 * Holds one currency store item as Gson reads it: item id, amount and cost.
 */
package com.talvavia.snake.model.entity.article.store;

import com.google.gson.annotations.SerializedName;

public class CurrencyModel {

    @SerializedName("item_id")
    public int itemId;

    @SerializedName("num")
    public int num;

    @SerializedName("cost")
    public int cost;
}
