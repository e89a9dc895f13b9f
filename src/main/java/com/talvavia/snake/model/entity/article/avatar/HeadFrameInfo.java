package com.talvavia.snake.model.entity.article.avatar;

import com.google.gson.annotations.SerializedName;

/**
 * A head frame the user owns (user_box). Times are in seconds; endTime 0 means permanent. isNew
 * is the local red-dot flag and is saved with the cached list.
 */
public class HeadFrameInfo {
    @SerializedName("box_id")
    public int boxId;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    public boolean isNew;
}
