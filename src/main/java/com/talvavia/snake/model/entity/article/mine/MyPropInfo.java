/*
 * Holds one owned prop as Gson maps it from JSON: its id, grade, count and expiry time.
 */
package com.talvavia.snake.model.entity.article.mine;

import com.google.gson.annotations.SerializedName;

/**
 * 我的道具
 */
public class MyPropInfo {

    @SerializedName("prop_id")
    public int prop_id;

    @SerializedName("grade")
    public int grade;
    @SerializedName("number")
    public int number;
    @SerializedName("expire_time")
    public long expire_time;
}
