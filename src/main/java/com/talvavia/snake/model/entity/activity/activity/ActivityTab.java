package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

/**
 * One sub-tab of the activity center (event_tab_list).
 */
public class ActivityTab {
    @SerializedName("tab_id")
    public int tabId;
    public String name;
}
