package com.talvavia.snake.model.entity.article.good;

import com.google.gson.annotations.SerializedName;

/**
 * One recommended store article: item type and item id.
 */
public class RecommandGoodConfig {
    @SerializedName("item_type")
    private int type;
    @SerializedName("item_id")
    private int id;

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
