/*
 * Models an endless-mode chest result: a finish flag, length values and a list of per-task states.
 * getTaskInfoById reads one task, and refreshTaskInfo merges an update into the same list by id.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 无尽模式：宝箱奖励 信息
 */


public class EndlessRewardInfo {

    @SerializedName("finish")
    public int finish;

    @SerializedName("len")
    public long len;

    @SerializedName("add_len")
    public long add_len;// 增加的蛇身长度


    @SerializedName("task_info")
    public List<TaskInfo> taskInfoList;

    public boolean isFinish() {
        // True only for the value 1.
        return finish == 1;
    }

    public static class TaskInfo {
        @SerializedName("id")
        public int id = -1;
        @SerializedName("state")
        public int state = 0; //-2 未开启   -1广告不足  0无  1 完成

        @SerializedName("ad")
        public int ad = 0; //0 无广告, 1,有广告


    }

    /**
     * When the list is null or no id matches, returns a new TaskInfo with id -1, state 0 and ad 0,
     * so callers never get null; that fallback is not added to the list.
     */
    public TaskInfo getTaskInfoById(int id) {
        if (taskInfoList == null) {
            return new TaskInfo();
        }
        for (TaskInfo info : taskInfoList) {
            if (info.id == id) {
                return info;
            }
        }
        return new TaskInfo();
    }

    /**
     * Copies only state and ad onto the first entry with the same id. If none matches, the given
     * object itself is appended, so later edits to it show in the list.
     */
    public void refreshTaskInfo(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return;
        }
        if (taskInfoList == null) {
            taskInfoList = new ArrayList<>();
        }
        boolean hasUpdate = false;
        for (TaskInfo info : taskInfoList) {
            if (info.id == taskInfo.id) {
                hasUpdate = true;
                info.state = taskInfo.state;
                info.ad = taskInfo.ad;
                break;
            }
        }
        if (!hasUpdate) {
            taskInfoList.add(taskInfo);
        }
    }
}
