/*
 * Gson maps a time-limited gift id and its string-to-integer info map into these fields.
 */
package com.talvavia.snake.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TimeLimitGiftInfo {
    @SerializedName("gift_id")
    public int giftId;

    @SerializedName("info")
    public Map<String, Integer> info;
}
