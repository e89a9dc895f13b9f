/*
 * One entry of SRecordBean's stat list; score is serialized under the JSON name give.
 */
package com.talvavia.snake.online.main.controller.entity;

import com.google.gson.annotations.SerializedName;

public class SRecordState {
    @SerializedName("uid")
    public String uid;
    @SerializedName("team_id")
    public int team_id;
    @SerializedName("give")
    public int score;
    @SerializedName("death")
    public int death;
}
