/*
 * Pairs a title image URL, button text and start time with the nested NewMeetupInfo progress for
 * one list entry read from JSON.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

/**
 * 联机分优首页新增的 效果
 */

public class NewMeetupInfoItem {
    @SerializedName("title_url")
    public String title_url; //标题图地址

    @SerializedName("button_msg")
    public String button_msg;//按钮文字

    @SerializedName("progress")
    public NewMeetupInfo progress; // 任务

    @SerializedName("start_time")
    public long start_time;//活动开始时间 开服刷新用
}
