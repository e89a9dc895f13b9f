package com.talvavia.snake.model.entity.article.good.server;

import com.google.gson.annotations.SerializedName;

/**
 * One material entry of a look's material_list: which chip (item type 4 skin chip, 6 kill-style
 * chip) and how many of it.
 */
public class MaterialComposedModel {

    @SerializedName("item_type")
    private int type;
    @SerializedName("item_id")
    private int itemId;
    private int num;

    public int getType() {
        return type;
    }

    public int getItemId() {
        return itemId;
    }

    public int getNum() {
        return num;
    }
}
