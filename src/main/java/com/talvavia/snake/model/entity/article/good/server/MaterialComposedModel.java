package com.talvavia.snake.model.entity.article.good.server;

import com.google.gson.annotations.SerializedName;

/**
 * One material entry of a look's material_list: which chip and how many of it.
 */
public class MaterialComposedModel {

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
