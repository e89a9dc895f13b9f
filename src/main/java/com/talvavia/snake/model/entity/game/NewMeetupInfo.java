/*
 * Models one meetup activity's progress: an activity id, a day count, length values, a finish
 * flag, a home red-dot flag and per-task states. Tasks are looked up and merged by id, using the
 * nested NewMeetupTaskInfo entries.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的联机活动数据
 */

public class NewMeetupInfo {

    @SerializedName("act_id")
    public int actId;

    @SerializedName("days")
    public int days; // 活动总共的天数

    @SerializedName("len")
    public long len;

    @SerializedName("add_len")
    public long add_len;// 增加的蛇身长度


    @SerializedName("finish")
    public int finish;

    public boolean isFinish() {
        // True only for the value 1.
        return finish == 1;
    }

    @SerializedName("task_info")
    public List<NewMeetupTaskInfo> newMeetupTaskInfoList;

    /**
     * 主界面活动小红点标识
     */
    @SerializedName("home_reddot")
    public boolean home_reddot;

    /**
     * Its defaults (id -1, state 0, ad 0) are what a failed lookup returns.
     */
    public static class NewMeetupTaskInfo {
        @SerializedName("id")
        public int id = -1;
        @SerializedName("state")
        public int state = 0; //-2 未开启   -1广告不足  0无  1 完成

        @SerializedName("ad")
        public int ad = 0; //0 无广告, 1,有广告
    }

    /**
     * Returns the first entry whose id matches. When the list is null or nothing matches, returns
     * a new default entry instead of null. That entry is not stored, so changing it leaves the
     * list untouched.
     */
    public NewMeetupTaskInfo getTaskInfoById(int id) {
        if (newMeetupTaskInfoList == null) {
            return new NewMeetupTaskInfo();
        }
        for (NewMeetupTaskInfo info : newMeetupTaskInfoList) {
            if (info.id == id) {
                return info;
            }
        }
        return new NewMeetupTaskInfo();
    }

    /**
     * Updates state and ad on the matching entry and leaves its other fields alone. When no id
     * matches, it appends the given object itself, creating the list first if needed. A null
     * argument changes nothing.
     */
    public void refreshTaskInfo(NewMeetupTaskInfo taskInfo) {
        if (taskInfo == null) {
            return;
        }
        if (newMeetupTaskInfoList == null) {
            newMeetupTaskInfoList = new ArrayList<>();
        }
        boolean hasUpdate = false;
        for (NewMeetupTaskInfo info : newMeetupTaskInfoList) {
            if (info.id == taskInfo.id) {
                hasUpdate = true;
                info.state = taskInfo.state;
                info.ad = taskInfo.ad;
                break;
            }
        }
        if (!hasUpdate) {
            newMeetupTaskInfoList.add(taskInfo);
        }
    }

}
