/*
 * Serializable grade record mapped by Gson; isChallenger reports true only when ultimate equals 1.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GradeInfo implements Serializable {
    @SerializedName("ultimate")
    public int ultimate; // 是否是巅峰挑战者 0:不是 1:是
    @SerializedName("star")
    public int star;     // 星牌玩家的富贵等级
    @SerializedName("time")
    public long time;    // 进入星牌的时间
    @SerializedName("unlock")
    public int unlock;   // 是否穿戴了巅峰皮肤解锁符

    /**
     * Sets the same zeros Java would give by default, so an absent key reads 0.
     */
    public GradeInfo() {
        ultimate = 0;
        star = 0;
        time = 0;
        unlock = 0;
    }

    public boolean isChallenger() {
        // Any other value, such as 0 or an unexpected 2, counts as not a challenger.
        return ultimate == 1;
    }
}
