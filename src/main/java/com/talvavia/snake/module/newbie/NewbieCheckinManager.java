/*
 * Singleton that keeps the check-in state in memory and per-user flags in MMKV-backed
 * SharedPreferences. Requests go out through SkHttpClient with the two handlers. The state handler
 * writes its result back through setRewardState. isNewbieCheckinFinish, isFirstDayRewardCanGet and
 * canShowForceGuide read that stored state, while the other queries read only the AllRewardState
 * passed to them. In reward_state an entry with state 1 counts as claimed, and finish 1 ends the
 * whole check-in.
 */
package com.talvavia.snake.module.newbie;

import android.content.SharedPreferences;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.storage.MMkvUtil;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.HashMap;
import java.util.List;

public class NewbieCheckinManager {

    private static final String PREF_NAME = "newbie_checkin_pref";

    /**
     * The keys get the uid prepended on each access, so each account on the device keeps its own
     * flags.
     */
    private static final String NEWBIE_EAT_CLUB_ICON_RED_DOT_SHOWN = "_newbie_eat_club_icon_red_dot_shown";
    private static final String NEWBIE_OFF_GAME_FORCE_GUiDE_SHOWN = "_newbie_off_game_force_guide_shown"; //是否展示过强制引导

    private SharedPreferences mPref;

    private NewbieCheckinConfig.AllRewardState mRewardState;

    /**
     * Held in memory only, so it is false again in each new process.
     */
    private boolean isInNewbieGuide = false;

    private NewbieCheckinManager() {
        mPref = MMkvUtil.getAndMigrate(PREF_NAME).getSharedPreferences();
    }

    private static class SingleHolder {
        /**
         * The holder class loads on the first getInstance call, and class initialisation
         * guarantees a single construction.
         */
        private static final NewbieCheckinManager holder = new NewbieCheckinManager();
    }

    public static NewbieCheckinManager getInstance() {
        return SingleHolder.holder;
    }

    public void getNewbieCheckinState(NewbieCheckinGetStateHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // No parameters are sent. The reply reaches NewbieCheckinGetStateHandler, which also
        // replaces mRewardState.
        SkHttpClient.post(UrlConfig.GET_NEWBIE_CHECKIN_STATE, params, new NewbieCheckinGetStateHandler(callback));
    }

    public void getNewbieCheckinReward(int day, NewbieCheckinGetRewardHandler.Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("day", String.valueOf(day));
        // The reply does not touch mRewardState, so updateRewardState is the only way here to mark
        // the day locally.
        SkHttpClient.post(UrlConfig.GET_NEWBIE_CHECKIN_REWARD, params, new NewbieCheckinGetRewardHandler(callback));
    }

    /**
     * 每次调用getNewbieCheckinState接口，都要调用一次该接口更新签到状态
     */
    public void setRewardState(NewbieCheckinConfig.AllRewardState allRewardState) {
        mRewardState = allRewardState;
    }

    public NewbieCheckinConfig.AllRewardState getRewardState() {
        return mRewardState;
    }

    /**
     * 获取聚焦的天数
     */
    public int getFocusRewardDay(NewbieCheckinConfig.AllRewardState config) {
        // Returns -1 when there is no state. If the entry for days is claimed, focus moves on one
        // day: days 3 with {day 3, state 1} gives 4, while state 0 or no entry gives 3.
        if (config == null) {
            return -1;
        }
        if (CollectionUtil.isEmpty(config.reward_state)) {
            return config.days;
        }
        for (int i = 0; i < config.reward_state.size(); i++) {
            NewbieCheckinConfig.SingleDayRewardState rewardState = config.reward_state.get(i);
            if (config.days == rewardState.day && rewardState.state == 1) {
                return (config.days + 1);
            }
        }
        return config.days;
    }

    /**
     * 根据allRewardState判断是否还有可以领取的奖励
     */
    public boolean hasRewardCanGet(NewbieCheckinConfig.AllRewardState allRewardState) {
        // Missing or finished state means nothing to claim. A non-finished state with an empty
        // list counts as claimable even when days is 0.
        if (allRewardState == null || allRewardState.finish == 1) {
            return false;
        }
        int days = allRewardState.days;
        if (CollectionUtil.isEmpty(allRewardState.reward_state)) {
            return true;
        } else {
            // For each day from 1 to days, the inner loop stops at the first entry for that day.
            // The day counts as claimable unless that entry's state is 1. Example: days 2 with
            // [{1,1}] makes day 1 unclaimable, but day 2 reaches the last entry without a match,
            // so the result is true.
            for (int i = 1; i <= days; i++) {
                boolean canGet = true;
                for (int j = 0; j < allRewardState.reward_state.size(); j++) {
                    NewbieCheckinConfig.SingleDayRewardState reward = allRewardState.reward_state.get(j);
                    if (i != reward.day) {
                        if (j == allRewardState.reward_state.size() - 1) {
                            canGet = true;
                            break;
                        }
                    } else {
                        if (reward.state == 1) {
                            canGet = false;
                        }
                        break;
                    }
                }
                if (canGet) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 新手是否已完成签到
     */
    public boolean isNewbieCheckinFinish() {
        // No stored state counts as finished.
        if(mRewardState == null){
            return true;
        }
        return mRewardState.finish == 1;
    }

    /**
     * 是否有已经领取过的奖励
     */
    public boolean hasRewardAlreadyGet(NewbieCheckinConfig.AllRewardState allRewardState) {
        // A finished state gives false even if some days were claimed.
        if (allRewardState == null || allRewardState.finish == 1) {
            return false;
        }
        if (CollectionUtil.isEmpty(allRewardState.reward_state)) {
            return false;
        } else {
            for (int i = 0; i < allRewardState.reward_state.size(); i++) {
                NewbieCheckinConfig.SingleDayRewardState dayState = allRewardState.reward_state.get(i);
                if (dayState.state == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 更新指定天的签到状态，不存在时新增该天
     */
    public void updateRewardState(int day, int changedTo, NewbieCheckinConfig.AllRewardState mRewardState) {
        // Edits the given list in place, so any holder of the same AllRewardState, such as the one
        // stored by setRewardState, sees the change. A null list stays null and the day is not
        // recorded. With duplicate days only the first entry changes.
        if (mRewardState == null) {
            return;
        }
        if (mRewardState.reward_state == null) {
            return;
        }
        List<NewbieCheckinConfig.SingleDayRewardState> stateList = mRewardState.reward_state;
        boolean changed = false;
        for (NewbieCheckinConfig.SingleDayRewardState state : stateList) {
            if (state.day == day) {
                state.state = changedTo;
                changed = true;
                break;
            }
        }
        if (!changed) {
            NewbieCheckinConfig.SingleDayRewardState newAdd = new NewbieCheckinConfig.SingleDayRewardState();
            newAdd.day = day;
            newAdd.state = changedTo;
            stateList.add(newAdd);
        }
    }

    public boolean getNewbieEatClubIconRedDotStatus() {
        return mPref.getBoolean(LoginHelper.getUid() + NEWBIE_EAT_CLUB_ICON_RED_DOT_SHOWN, false);
    }

    public void setNewbieEatClubIconRedDotStatus(boolean value) {
        mPref.edit().putBoolean(LoginHelper.getUid() + NEWBIE_EAT_CLUB_ICON_RED_DOT_SHOWN, value).apply();
    }

    public boolean getNewbieForceGuideShown() {
        return mPref.getBoolean(LoginHelper.getUid() + NEWBIE_OFF_GAME_FORCE_GUiDE_SHOWN, false);
    }

    public void setNewbieForceGuideShown(boolean value) {
        mPref.edit().putBoolean(LoginHelper.getUid() + NEWBIE_OFF_GAME_FORCE_GUiDE_SHOWN, value).apply();
    }

    /**
     * 首日奖励是否可以领取
     */
    public boolean isFirstDayRewardCanGet() {
        // Only the first entry for day 1 decides. It is claimable unless that entry's state is 1,
        // and it is claimable when no day 1 entry exists.
        if(mRewardState == null || mRewardState.finish == 1){
            return false;
        }
        if (CollectionUtil.isEmpty(mRewardState.reward_state)) {
            return true;
        }
        for (int i = 0; i < mRewardState.reward_state.size(); i++) {
            NewbieCheckinConfig.SingleDayRewardState dayReward = mRewardState.reward_state.get(i);
            if (dayReward.day == 1) {
                if (dayReward.state != 1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否满足展示强制引导时机
     */
    public boolean canShowForceGuide() {
        if(mRewardState == null){
            return false;
        }
        if (getNewbieForceGuideShown()) {
            return false;
        }
        if (!isFirstDayRewardCanGet()) {
            return false;
        }

        // The play count must be strictly above endless_show_count: with a configured 3, four
        // plays are needed. Time must also remain, besides the guide being unshown for this uid
        // and day 1 still claimable.
        int totalPlayNum = UserPrefUtil.getInstance().getInt("EndlessLimitModePlayedCount", 0);
        if (totalPlayNum > ActivityConfig.getConfig().newbieCheckinConfig.endless_show_count) {
            return mRewardState.finish != 1 && mRewardState.remain_sec > 0;
        } else {
            return false;
        }
    }

    public boolean getIsInNewbieGuide() {
        return isInNewbieGuide;
    }

    public void setIsInNewbieGuide(boolean value) {
        isInNewbieGuide = value;
    }
}
