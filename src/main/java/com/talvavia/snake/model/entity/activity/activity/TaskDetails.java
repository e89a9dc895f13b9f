/*
 * Gson-mapped description of one task inside an activity sub-tab, with progress counters and lists
 * of reward and middleware items. Lists of tasks sort by state through compareTo.
 * checkUpdateProgressState promotes an unfinished task to claimable once its progress reaches the
 * target, so it should run before the list is sorted or redrawn.
 */
package com.talvavia.snake.model.entity.activity.activity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * 子Tab具体的任务介绍
 * state 1.未完成 2.已完成，待领取 3.已完成，已领取
 */
public class TaskDetails implements Comparable<TaskDetails> {
    /* 当前任务状态 */
    public static final int STATE_NOT_COMPLETE = 1;     // 未完成
    public static final int STATE_CAN_RECEIVE = 2;      // 已完成，待领取
    public static final int STATE_ALREADY_COMPLETE = 3; // 已完成，已领取

    @SerializedName("desc")
    public String desc;

    @SerializedName("task_id")
    public String taskId;

    @SerializedName("btn_link")
    public String btnLink;

    @SerializedName("state")
    public int state;           // 状态

    @SerializedName("limit_num")
    public int limitNum;        // 可重复领取次数

    @SerializedName("used_num")
    public int usedNum;         // 已经领取的次数

    @SerializedName("progress_num")
    public int progressNum;     // 任务完成进度

    @SerializedName("need_num")
    public int needNum;         // 领取任务需要完成的进度

    @SerializedName("middle_item_list")
    public List<MiddleItem> middleItemList;

    @SerializedName("reward_item_list")
    public List<RewardItem> rewardItemList;

    @SerializedName("sort")
    public String sort;


    /** 下面几个变量仅排行活动使用 **/
    @SerializedName("reward_intro")
    public String rewardIntro;

    @SerializedName("reward_url")
    public String rewardUrl;

    @SerializedName("reward_id")
    public String rewardId;

    /**
     * 按照状态进行排序：
     * 已完成，待领取 -> 未完成 -> 已完成，已领取
     */
    @Override
    public int compareTo(@NonNull TaskDetails o) {
        // Claimable tasks (state 2) come first, unfinished ones (1) second and claimed ones (3)
        // last, so states [3, 1, 2] sort to [2, 1, 3]. Equal states, and any pair that involves a
        // value outside 1 to 3, return 0.
        if (this.state == STATE_CAN_RECEIVE && o.state == STATE_NOT_COMPLETE) {
            return -1;
        }
        if (this.state == STATE_CAN_RECEIVE && o.state == STATE_ALREADY_COMPLETE) {
            return -1;
        }
        if (this.state == STATE_NOT_COMPLETE && o.state == STATE_CAN_RECEIVE) {
            return 1;
        }
        if (this.state == STATE_NOT_COMPLETE && o.state == STATE_ALREADY_COMPLETE) {
            return -1;
        }
        if (this.state == STATE_ALREADY_COMPLETE && o.state == STATE_NOT_COMPLETE) {
            return 1;
        }
        if (this.state == STATE_ALREADY_COMPLETE && o.state == STATE_CAN_RECEIVE) {
            return 1;
        }
        return 0;                                 // 若相等，谁在前显示都行
    }

    /**
     * 检查更新任务状态，刷新页面前条件检查
     */
    public void checkUpdateProgressState() {
        // Only moves state 1 to 2, never back. With progressNum 5 and needNum 5 the task becomes
        // claimable; with progressNum 4 it stays unfinished. States 2 and 3 are left as they are.
        if (this.progressNum >= this.needNum && this.state == STATE_NOT_COMPLETE) {
            this.state = STATE_CAN_RECEIVE;
        }
    }

    /**
     * Middleware item the task requires, given by its id and the count needed.
     */
    public static class MiddleItem {
        @SerializedName("middle_item_id")
        public String middleItemId;

        @SerializedName("num_need")
        public int numNeed;
    }

    /**
     * Adds the probability text to the fields inherited from RewardInfo.
     */
    public static class RewardItem extends RewardInfo {
        @SerializedName("probability")
        public String probability;
    }
}
