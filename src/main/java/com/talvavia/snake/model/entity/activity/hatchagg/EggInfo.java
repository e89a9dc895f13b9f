/*
 * Gson-mapped egg slot for the hatching activity. The boolean helpers test state 1 to 3 and level
 * 1 to 3 against the meanings noted on those fields, so callers need not compare raw numbers.
 */
package com.talvavia.snake.model.entity.activity.hatchagg;

import com.google.gson.annotations.SerializedName;

public class EggInfo {
    @SerializedName("pos")
    public int pos;             // 蛋位置

    @SerializedName("id")
    public int id;              // 蛋ID

    @SerializedName("level")
    public int level;           // 蛋等级 1.低级 2.中级 3.高级

    @SerializedName("state")
    public int state;           // 蛋状态 1. 已解锁，未孵化 2. 已放入，孵化中 3.已完成，待领取

    @SerializedName("open_time")
    public long openTime;       // 开启时间

    /**
     * State 3 means hatched and waiting to be claimed.
     */
    public boolean isCanCollect() {
        return state == 3;
    }

    public boolean isHatching() {
        return state == 2;
    }

    public boolean isLowLevel() {
        return level == 1;
    }

    public boolean isMiddleLevel() {
        return level == 2;
    }

    public boolean isHighLevel() {
        return level == 3;
    }

    public boolean isNoHatch() {
        return state == 1;
    }

}
