/*
 * Gson-mapped currency store with two product lists read from the snake_coin and coupon keys; both
 * default to empty lists when those keys are absent.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.store.CurrencyModel;

import java.util.ArrayList;

public class CurrencyStore {
    @SerializedName("snake_coin")
    public ArrayList<CurrencyModel> coinStore = new ArrayList<>();
    @SerializedName("coupon")
    public ArrayList<CurrencyModel> couponStore = new ArrayList<>();
}
