/*
 * Holds a daily task's title, description, button type and two button links, one of them for the
 * development line.
 */
package com.talvavia.snake.model.entity.battlepass;

import com.google.gson.annotations.SerializedName;

public class DailyTask {

    @SerializedName("title")
    public String title; // 标题

    @SerializedName("desc")
    public String desc; // 描述

    @SerializedName("btn_type")
    public int btn_type;

    @SerializedName("btn_link")
    public String btn_link; // 跳转链接

    @SerializedName("btn_link_dev")
    public String btn_link_dev; // 跳转链接(给开发线使用)
}
