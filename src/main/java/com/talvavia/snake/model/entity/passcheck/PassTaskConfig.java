/*
 * Task section of the pass configuration: daily tasks, dated weekly task groups, season and grade
 * task lists, and daily and weekly experience limits.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.battlepass.DailyTask;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通行证任务配置类
 */
public class PassTaskConfig {


    /**
     * Only dailyTaskList starts non-null; the weekly, season and grade fields stay null when their
     * keys are absent.
     */
    @SerializedName("daily_task")
    public List<DailyTask> dailyTaskList = new ArrayList<>(); // 每日任务配置
    @SerializedName("weekly_task")
    public List<WeeklyTask> weeklyTaskList; // 周常任务配置
    @SerializedName("season_task")
    public SeasonTask seasonTask; // 赛季任务
    @SerializedName("grade_task")
    public GradeTask gradeTask;

    @SerializedName("day_exp_limit")
    public long day_exp_limit;
    @SerializedName("week_exp_limit")
    public long week_exp_limit;

    public static class WeeklyTask {

        @SerializedName("start_time")
        public long start_time;
        @SerializedName("finish_time")
        public long finish_time;

        @SerializedName("task_list")
        public List<PassTaskModel> taskList;

        /**
         * The end is exclusive here, unlike PassCommonConfig.isActiveTime: with start 100 and
         * finish 200, second 199 is active and 200 is not.
         */
        public boolean isActiveTime() {
            long curTime = ServerTimeHelper.getCorrectTime() / 1000;
            return curTime >= start_time && curTime < finish_time;
        }

    }

    public static class SeasonTask {

        @SerializedName("task_list")
        public List<PassTaskModel> taskList;

    }

    public static class GradeTask {

        @SerializedName("task_list")
        public List<PassTaskModel> taskList;

    }

}
