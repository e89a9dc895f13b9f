/*
 * Gson-mapped pair: acc_point as a long and rated_level as an int.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;

public class EscapeInfo {

    @SerializedName("acc_point")
    public long acc_point;

    @SerializedName("rated_level")
    public int rated_level;
}
