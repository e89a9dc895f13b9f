/*
 * Gson-mapped pair of a user's Person record and an animation id, read from the user_info and
 * anim_id keys.
 */
package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

public class ExposureInfo {
    @SerializedName("user_info")
    public Person userInfo;
    @SerializedName("anim_id")
    public int animId;
}
