/*
 * A mutable record of one time-limited stack: item id, expiry in seconds, and quantity.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

import com.google.gson.annotations.SerializedName;

public class LimitItem {
    /**
     * Gson accepts the id under "id", "prop_id" or "item_id", and writes it as "id".
     */
    @SerializedName(value = "id", alternate = {"prop_id", "item_id"})
    public int id;
    public long expire_time;
    public int number;

    public LimitItem(int id, int number, long expireTime) {
        this.id = id;
        this.number = number;
        this.expire_time = expireTime;
    }
}
