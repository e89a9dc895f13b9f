/*
 * Gson-mapped product config: a list of type groups, each with a raw items list whose elements
 * Gson fills with its default map and number types.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductConfig {
    public List<Item> item_list;

    // item_list下的type和item
    public static class Item {
        @SerializedName("type")
        public int type;
        @SerializedName("items")
        public List items;
    }

}
