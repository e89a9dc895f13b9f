/*
 * Holds a monthly charge activity's time window, icon, link and reward state, with checks on the
 * window and on the state.
 */
package com.talvavia.snake.model.entity.article.reward.monthcharge;

import com.google.gson.annotations.SerializedName;

public class MonthChargeModel {

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("link")
    public String link;

    @SerializedName("link_type")
    public int linkType;

    @SerializedName("state") // 0：没有  1：有可以领取的奖励   2：有已领取的奖励
    public int state;

    @SerializedName("icon_anim_type")
    public int animType;


    public boolean isActValid() {
        // Uses the device clock in seconds, not server time; both ends of the window are
        // inclusive.
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime >= startTime && currentTime <= endTime) {
            return true;
        }
        return false;
    }

    /**
     * States 2 and 1 are separate codes, so each of these two checks is true for one value only.
     */
    public boolean hasReceiveRewards() {
        return state == 2;
    }

    public boolean hasReward() {
        return state == 1;
    }
}
