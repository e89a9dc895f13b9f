/*
 * Gson-mapped recall or return campaign for a user, with its time window, share code, rewards and
 * red-dot flag. Visibility checks combine server-corrected time with a mark kept in user
 * preferences, so a recall popup counts as shown once per start-end window.
 */
package com.talvavia.snake.model.entity.activity.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;

public class ReCallInfo {
    public static final int TYPE_RECALL = 1;
    public static final int TYPE_RETURN = 2;

    @SerializedName("type")
    public int type;

    @SerializedName("start_time")
    public long start_time;

    @SerializedName("end_time")
    public long end_time;

    @SerializedName("share_code")
    public String share_code;

    @SerializedName("reward_list")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();

    @SerializedName("tip_state")
    public int tip_state; // 0.无点 1.有点

    @SerializedName("url")
    public String url;

    public boolean isActive() {
        // The corrected time is divided by 1000 before the comparison. The window includes its
        // start but not its end: with start 100 and end 200, 199 is active and 200 is not.
        long cur = ServerTimeHelper.getCorrectTime() / 1000;
        return cur >= start_time && cur < end_time;
    }

    public boolean isReadyReward() {
        return type == TYPE_RETURN && !TextUtils.isEmpty(share_code);
    }

    public boolean isRecallShown() {
        // The stored mark must equal this window's start-end string, so a new window with
        // different times counts as not yet shown.
        String mark = UserPrefUtil.getInstance().getString("recall_time");
        return type == TYPE_RECALL && TextUtils.equals(mark, getMarkTime());
    }

    public void setRecallShow() {
        if (type != TYPE_RECALL) {
            return;
        }
        UserPrefUtil.getInstance().setString("recall_time", getMarkTime());
    }

    private String getMarkTime() {
        // Start 1000 and end 2000 give the mark 1000-2000.
        return String.valueOf(start_time) + "-" + String.valueOf(end_time);
    }

    public boolean isActiveUser() {
        return type == TYPE_RECALL || type == TYPE_RETURN;
    }

    public boolean needRedDot() {
        return tip_state == 1;
    }

    public void resetRedDot() {
        tip_state = 0;
    }

    public void resetShareCode(String code) {
        this.share_code = code;
    }

    public void setTipsShow() {
        this.tip_state = 1;
    }
}
