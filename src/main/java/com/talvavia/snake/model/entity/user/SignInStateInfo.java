/*
 * Gson-mapped monthly sign-in state with a list of special rewards; isSigned and setIsSign read
 * and write state as a boolean over the two STATE_ constants.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class SignInStateInfo {

    /**
     * 签到状态
     */
    public static final int STATE_UNSIGN = 1;
    public static final int STATE_SIGNED = 2;

    @SerializedName("state")
    public int state;

    // 当月累计次数
    @SerializedName("days")
    public int days;

    @SerializedName("title")
    public String title;

    @SerializedName("diamond")
    public int diamond;

    @SerializedName("coin")
    public int coin;

    @SerializedName("imgurl")
    public String imgurl;

    /**
     * month_day maps to dayCount, which isSevenDaySign tests.
     */
    @SerializedName("month_day")
    public int dayCount;

    @SerializedName("period")
    public String period;

    /**
     * specialReward has no initializer, so it is null when special_reward is absent.
     */
    @SerializedName("special_reward")
    public ArrayList<SpecialReward> specialReward;

    public boolean isSevenDaySign() {
        // True only for exactly 7; 6 or 8 both give false.
        return dayCount == 7;
    }

    public boolean isSigned() {
        // A state of 0 from a missing key, or any value besides 2, reads as unsigned.
        return state == STATE_SIGNED;
    }

    public void setIsSign(boolean isSign) {
        // Writes 2 for true and 1 for false, so after a call state is always one of the two
        // constants.
        state = (isSign ? STATE_SIGNED : STATE_UNSIGN);
    }

    /**
     * One reward entry; its content array is parsed into RewardInfo objects.
     */
    public static class SpecialReward {
        /**
         * 资源类型:0-无资源 1-皮肤 2-奖章
         */
        @SerializedName("res_type")
        public int res_type;

        @SerializedName("diamond")
        public int diamond;

        @SerializedName("coin")
        public int coin;

        @SerializedName("skin_id")
        public int skinId;

        @SerializedName("res_url")
        public String res_url;

        @SerializedName("content")
        public ArrayList<RewardInfo> contentList;

        @SerializedName("url")
        public String url;

        @SerializedName("desc")
        public String description;

        @SerializedName("day")
        public int day;


    }
}
