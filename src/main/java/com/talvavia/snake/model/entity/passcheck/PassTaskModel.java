/*
 * One pass task, with its id, parameter, description, required task cards, button link and
 * experience reward.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.annotations.SerializedName;

/**
 * 通行证任务
 */
public class PassTaskModel {

    /**
     * Integer codes for the weekly, season and grade task kinds; no field of this class holds
     * them.
     */
    public static final int WeeklyTask = 1;
    public static final int SeasonTask = 2;
    public static final int GradeTask = 3;

    @SerializedName("param") // 任务参数
    public int param;
    @SerializedName("task_id") // 任务ID
    public int task_id;
    @SerializedName("need_task_card_num")
    public int need_task_card_num;  // 所需任务卡数量

    @SerializedName("btn_link")
    public String btn_link; // 跳转按钮的链接
    @SerializedName("desc")
    public String desc; // 描述
    @SerializedName("reward_exp") // 奖励经验
    public int reward_exp;

}
