package com.talvavia.snake.model.entity.eatclub;

import com.google.gson.annotations.SerializedName;

/**
 * Pushed progress of one eat-club task (pu_apiCommand 49).
 */
public class EatClubProgress {
    @SerializedName("tab_id")
    public int tabId;
    @SerializedName("task_id")
    public int taskId;
    public int progress;
}
