/*
 * Gson-mapped weekly check-in state, with helpers that return usable defaults when optional parts
 * are missing.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.CurrencyManager;

import java.util.ArrayList;
import java.util.List;

public class SignInStateInfoV2 {

    @SerializedName("list")
    public List<RewardInfo> rewardList;

    @SerializedName("checkin_day")
    public int checkin_day;

    @SerializedName("week_day")
    public int week_day;

    @SerializedName("checkin_today")
    public boolean checkin_today;

    @SerializedName("period")
    public String period;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("re_checkin")
    public ReCheckInInfo reCheckInInfo;


    /**
     * Returns an empty string without re_checkin; otherwise the amount followed by the currency
     * name, e.g. num 50 gives 50 then whatever CurrencyManager returns for type.
     */
    public String getResignCost() {
        if (reCheckInInfo == null) {
            return "";
        }
        return reCheckInInfo.num + CurrencyManager.getCurrencyName(reCheckInInfo.type);
    }

    public List<RewardInfo> getRewardList() {
        // Returns a new empty list when list was absent, so adding to that list does not change
        // this object.
        return rewardList == null ? new ArrayList<>() : rewardList;
    }

    public boolean hasUnSignedDay() {
        // True when checked-in days trail the week day, e.g. checkin_day 3 and week_day 5 gives
        // true; equal values give false.
        return checkin_day < week_day;
    }

    static class ReCheckInInfo {
        @SerializedName("type")
        public int type;

        @SerializedName("num")
        public int num;


    }

}
