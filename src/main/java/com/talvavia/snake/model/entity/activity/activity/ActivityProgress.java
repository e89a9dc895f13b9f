package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

/**
 * Pushed progress of one activity task (pu_apiCommand 6).
 */
public class ActivityProgress {
    @SerializedName("event_id")
    public String eventId;
    @SerializedName("task_id")
    public String taskId;
    public int progress;
}
