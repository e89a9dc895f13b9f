/*
 * Gson-mapped server record of a time-limited skin: its id, add time, expiry and remaining time;
 * add_time is a long while the other two are int.
 */
package com.talvavia.snake.model.entity.article.good.server;

import com.google.gson.annotations.SerializedName;

public class LimitSkinServerModel {

    @SerializedName("skin_id")
    public int skin_id;
    @SerializedName("add_time")
    public long add_time;
    @SerializedName("expire_time")
    public int expire_time;
    @SerializedName("remain_time")
    public int remain_time;
}
