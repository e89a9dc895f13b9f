/*
 * One line of a coin conversion breakdown: a text and a count, read from JSON.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

public class OGameOverRewardDetail {
    // 展示蛇币转换的文案
    @SerializedName("from")
    public String from;
    // 展示蛇币转换的个数
    @SerializedName("count")
    public int count;
}
