/*
 * Holds a list of floaters with per-item states and a home red-dot flag. refreshRedDot keeps that
 * flag and a stored preference in step.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏结束页 浮游生物
 */

public class FloatingInfo {
    /**
     * 主界面 浮游生物 是否显示小红点（0： 全为已读 1：有未读）
     */
    @SerializedName("reddot")
    public int homeRedDot;

    /**
     * Sets the field and saves a boolean preference that is true for any value above 0, so a value
     * of 1 stores true and 0 stores false.
     */
    public void refreshRedDot(int homeRedDot) {
        this.homeRedDot = homeRedDot;
        UserPrefUtil.getInstance().setBoolean("key_show_snake_journey_icon_red_dot", homeRedDot > 0);
    }

    @SerializedName("floating_list")
    public List<Floating> floatingList = new ArrayList<>();


    public static class Floating {
        @SerializedName("id")
        public int id;

        @SerializedName("num")
        public int num;

        @SerializedName("state")
        public int state; // 0 未解锁 1已解锁未达成  2已达成未领取 3 已达成已领取

        /**
         * States 1, 2 and 3 all count as unlocked; only 0 does not.
         */
        public boolean isUnLock() {
            return state > 0;
        }

        public boolean rewardAvailable() {
            return state == 2;
        }

        /**
         * True for states 2 and 3, so it stays true after the reward has been claimed.
         */
        public boolean acceptReward() {
            return state >= 2;
        }
    }
}
