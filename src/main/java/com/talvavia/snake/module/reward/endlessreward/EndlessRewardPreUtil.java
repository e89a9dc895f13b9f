/*
 * Keeps endless-reward display state in a preference store that MMkvUtil.getAndMigrate opens once.
 * It stores the time and length of the last display and a popup count for each skin id.
 * EndlessRewardManager reads the time and length to decide on the auto-popup. Reads return 0 when
 * nothing is stored, and writes use apply, so they finish asynchronously.
 */
package com.talvavia.snake.module.reward.endlessreward;

import android.content.SharedPreferences;

import com.talvavia.snake.storage.MMkvUtil;

public class EndlessRewardPreUtil {

    private static final String PREF_NAME = "endless_reward_pref";

    /**
     * Used as a key prefix with the skin id added on, so each skin keeps its own count; for
     * example skin 7 uses this prefix followed by 7.
     */
    private static final String ENDLESS_REWARD_POPUP_COUNT = "endless_reward_popup_count_";

    private static final String LAST_ENDLESS_REWARD_VIEW_DISPLAY_TIME = "last_endless_reward_view_display_time";

    private static final String LAST_ENDLESS_REWARD_VIEW_DISPLAY_LENGTH = "last_endless_reward_view_display_length";

    private SharedPreferences mPref;


    private static class SingleHolder {
        private static final EndlessRewardPreUtil holder = new EndlessRewardPreUtil();
    }

    public static EndlessRewardPreUtil getInstance() {
        return SingleHolder.holder;
    }

    private EndlessRewardPreUtil() {
        // Runs once, when the holder class is first loaded by getInstance.
        mPref = MMkvUtil.getAndMigrate(PREF_NAME).getSharedPreferences();
    }

    /**
     * 是否与上一次展示时的长度相同
     */
    public boolean equalsLastLength(long realLen) {
        // Compares against the stored length; when nothing is stored, a length of 0 counts as
        // equal.
        return getLastDisplayLength() == realLen;
    }

    /**
     * 获取上次展示时的长度
     */
    public long getLastDisplayLength() {
        return mPref.getLong(LAST_ENDLESS_REWARD_VIEW_DISPLAY_LENGTH, 0);
    }

    public long getLastDisplayTime() {
        return mPref.getLong(LAST_ENDLESS_REWARD_VIEW_DISPLAY_TIME, 0);
    }

    /**
     * 获取单个皮肤弹框触发的次数
     */
    public int getPopupCount(int skinId) {
        return mPref.getInt(ENDLESS_REWARD_POPUP_COUNT + skinId, 0);
    }

    public void setLastDisplayLength(long endlessLength) {
        // apply writes the value to memory at once and saves it in the background.
        mPref.edit().putLong(LAST_ENDLESS_REWARD_VIEW_DISPLAY_LENGTH, endlessLength).apply();
    }

    public void setLastDisplayTime(long time) {
        mPref.edit().putLong(LAST_ENDLESS_REWARD_VIEW_DISPLAY_TIME, time).apply();
    }

    /**
     * 设置单个皮肤的触发记录次数
     */
    public void setPopupCount(int skinId, int count) {
        mPref.edit().putInt(ENDLESS_REWARD_POPUP_COUNT + skinId, count).apply();
    }
}
