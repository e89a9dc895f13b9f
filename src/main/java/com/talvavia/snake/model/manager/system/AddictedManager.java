/*
 * Tracks how long the user is active each day, for anti-addiction limits. The daily total and the
 * last active time are stored in UserPrefUtil, so they last across restarts, while the session
 * start time is held only in memory. refreshUserLastActiveStartTime sets the session start, and
 * recordUserDailyActiveTime adds the time since that start to the stored total. When the session
 * start falls on a different day than the stored last active time, the total goes back to zero
 * and, if addictedFlag is on, a tip flag is set for each configured limit.
 */
package com.talvavia.snake.model.manager.system;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.subConfig.AddictionConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.manager.configManager.SubConfigManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

/**
 * 防沉迷管理
 */
public class AddictedManager {
    private static final String TAG = "AddictedManager";
    /**
     * Filled by Gson from addicted_flag. It only decides whether the per-limit tip flags are set
     * on a new day.
     */
    @SerializedName("addicted_flag")
    public boolean addictedFlag = false;

    //防沉迷累积时间记录的开始时间
    private long lastActiveStartTime;

    private void check2resetRecord() {
        long lastTime = UserPrefUtil.getInstance().getLong("KEY_USER_LAST_ACTIVE_TIME", 0);
        // A stored time of 0 means nothing was recorded yet, so the first run never resets. Days
        // are compared as TimeUtil.formatTimeDay strings.
        if (lastTime != 0
                && !TimeUtil.formatTimeDay(lastActiveStartTime).equals(TimeUtil.formatTimeDay(lastTime))) {
            //是新的一天 ， 重制每日累计时间，设置需要弹框
            UserPrefUtil.getInstance().setLong("KEY_DAILY_TOTAL_ACTIVE_TIME", 0);
            List<AddictionConfig> configs = SubConfigManager.getAddictionConfigs();
            if (addictedFlag && configs != null && configs.size() != 0) {
                for (int i = 0; i < configs.size(); i++) {
                    // Each configured game_time gets its own key, so every limit can show its tip
                    // again on each new day.
                    String key = String.format("KEY_NEED_SHOW_USER_PLAY_LIMIT_%d_TIP", Long.valueOf(configs.get(i).game_time));
                    UserPrefUtil.getInstance().setBoolean(key, true);
                }
                LogUtils.d(TAG, "a new day , rest time record ");
            }
        }
    }

    private long getActiveTime() {
        long time = UserPrefUtil.getInstance().getLong("KEY_DAILY_TOTAL_ACTIVE_TIME", 0);
        // A negative stored total is overwritten with 0 and read again, so callers never get a
        // negative value.
        if (time < 0)
            UserPrefUtil.getInstance().setLong("KEY_DAILY_TOTAL_ACTIVE_TIME", 0);
        return UserPrefUtil.getInstance().getLong("KEY_DAILY_TOTAL_ACTIVE_TIME", 0);
    }


    public void recordUserDailyActiveTime() {
        long cur = ServerTimeHelper.getCorrectTime();
        // 0 means no session start was set in this process. The start is set to now and the day
        // check runs, so the first call adds about zero.
        if (lastActiveStartTime == 0) {
            lastActiveStartTime = ServerTimeHelper.getCorrectTime();
            check2resetRecord();
        }
        // The duration is measured from the session start, which this method does not move
        // forward.
        long userDuration = cur - lastActiveStartTime;
        //存本次最后活跃时间
        UserPrefUtil.getInstance().setLong("KEY_USER_LAST_ACTIVE_TIME", cur);
        long dailyTotalActiveTime = getActiveTime() + userDuration;
        LogUtils.d(TAG, "dailyTotalActiveTime = " + dailyTotalActiveTime);
        // getActiveTimeInSecond divides this total by 1000 and drops the fraction, for example
        // 59,999 becomes 59.
        UserPrefUtil.getInstance().setLong("KEY_DAILY_TOTAL_ACTIVE_TIME", dailyTotalActiveTime);
    }

    public void refreshUserLastActiveStartTime() {
        lastActiveStartTime = ServerTimeHelper.getCorrectTime();
        check2resetRecord();
    }

    public long getActiveTimeInSecond() {
        return getActiveTime() / 1000;
    }

    public static AddictedManager getInstance() {
        return AddictedManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static final AddictedManager instance = new AddictedManager();
    }
}
