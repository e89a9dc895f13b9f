/*
 * Gson-mapped pay state for a store item, pairing an activity badge with a list of goods ids; both
 * getters return a fresh empty object when the field is missing.
 */
package com.talvavia.snake.model.entity.article.good.paystate;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoreItemPayState {

    @SerializedName("act_badge")
    ActBadge actBadge;
    @SerializedName("goods_list")
    List<Integer> goodsList;

    public ActBadge getActBadge(){
        if (actBadge == null){
            // This empty badge has zero times and null fields, which its own getters turn into
            // empty values.
            return new ActBadge();
        }
        return actBadge;
    }

    public List<Integer> getGoodsList() {
        if (goodsList == null){
            return new ArrayList<>();
        }
        return goodsList;
    }
}
