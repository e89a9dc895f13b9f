/*
 * Keeps per-version state for the new-player reward view in one preferences store: whether the
 * guide was shown, the last display length and time, and popup counts for each extra number. Every
 * getter and setter builds its key by formatting the version into a template, so values for
 * different versions never share a key. Setters write with apply, and the single instance is
 * created lazily through a holder class.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.content.SharedPreferences;

import com.talvavia.snake.storage.MMkvUtil;

/**
 * Reached only through getInstance, so every caller shares one preferences handle.
 */
public class NewPlayerRewardPreUtil {
    /**
     * Obtained once in the constructor from MMkvUtil.getAndMigrate for PREF_NAME and reused by all
     * reads and writes.
     */
    private SharedPreferences mPref;
    private static final String PREF_NAME = "new_player_reward_pref";

    private static final String DISPLAY_REWARD_GUIDE = "display_reward_guide";
    private static final String LAST_NEW_PLAYER_REWARD_VIEW_DISPLAY_LENGTH = "last_new_player_reward_view_display_length";
    private static final String LAST_NEW_PLAYER_REWARD_VIEW_DISPLAY_TIME = "last_new_player_reward_view_display_time";
    private static final String REWARD_POPUP_COUNT = "reward_popup_count_";

    /**
     * The %d takes the version, so version 2 gives "display_reward_guide_v2_".
     */
    private static final String DISPLAY_REWARD_GUIDE_V = "display_reward_guide_v%d_";
    private static final String LAST_NEW_PLAYER_REWARD_VIEW_DISPLAY_LENGTH_V = "last_new_player_reward_view_display_length_v%d";
    private static final String LAST_NEW_PLAYER_REWARD_VIEW_DISPLAY_TIME_V = "last_new_player_reward_view_display_time_v%d";
    /**
     * Ends in an underscore because the caller's num is appended after formatting: version 2 and
     * num 3 give "reward_popup_count_v2_3".
     */
    private static final String REWARD_POPUP_COUNT_V = "reward_popup_count_v%d_";

    private NewPlayerRewardPreUtil() {
        mPref = MMkvUtil.getAndMigrate(PREF_NAME).getSharedPreferences();
    }

    public static NewPlayerRewardPreUtil getInstance() {
        return NewPlayerRewardPreUtil.SingleHolder.holder;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs once, so only one instance is built.
     */
    private static class SingleHolder {
        private static final NewPlayerRewardPreUtil holder = new NewPlayerRewardPreUtil();
    }

    public boolean getDisplayRewardGuide(int version) {
        String format = String.format(DISPLAY_REWARD_GUIDE_V, version);
        // Returns false for a version that has never been written.
        return mPref.getBoolean(format, false);
    }

    public long getLastDisplayLength(int version) {
        String lastNewPlayerRewardViewDisplayLengthKey = String.format(LAST_NEW_PLAYER_REWARD_VIEW_DISPLAY_LENGTH_V, version);
        // Returns 0 when nothing has been stored for this version.
        return mPref.getLong(lastNewPlayerRewardViewDisplayLengthKey, 0);
    }

    public long getLastDisplayTime(int version) {
        String lastNewPlayerRewardViewDisplayTimeKey = String.format(LAST_NEW_PLAYER_REWARD_VIEW_DISPLAY_TIME_V, version);
        return mPref.getLong(lastNewPlayerRewardViewDisplayTimeKey, 0);
    }

    public int getPopupCount(int version, int num) {
        String rewardPopupCountKey = String.format(REWARD_POPUP_COUNT_V, version);
        // Each num has its own counter under the versioned prefix; an unknown pair reads as 0.
        return mPref.getInt(rewardPopupCountKey + num, 0);
    }

    public void setDisplayRewardGuide(int version, boolean displayRewardGuide) {
        String disPlayRewardGuideKey = String.format(DISPLAY_REWARD_GUIDE_V, version);
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this call sees the new value.
        mPref.edit().putBoolean(disPlayRewardGuideKey, displayRewardGuide).apply();
    }

    public void setLastDisplayLength(int version, long length) {
        String lastNewPlayerRewardViewDisplayLengthKey = String.format(LAST_NEW_PLAYER_REWARD_VIEW_DISPLAY_LENGTH_V, version);
        mPref.edit().putLong(lastNewPlayerRewardViewDisplayLengthKey, length).apply();
    }

    public void setLastDisplayTime(int version, long currentTimeMillis) {
        String lastNewPlayerRewardViewDisplayTimeKey = String.format(LAST_NEW_PLAYER_REWARD_VIEW_DISPLAY_TIME_V, version);
        mPref.edit().putLong(lastNewPlayerRewardViewDisplayTimeKey, currentTimeMillis).apply();
    }

    public void setPopupCount(int version, int num, int popupCount) {
        String rewardPopupCountKey = String.format(REWARD_POPUP_COUNT_V, version);
        mPref.edit().putInt(rewardPopupCountKey + num, popupCount).apply();
    }

    /**
     * Because an absent key reads as 0, this is also true for a never-stored version when
     * displayLength is 0.
     */
    public boolean isLengthAlreadyStored(int version, long displayLength) {
        return getLastDisplayLength(version) == displayLength;
    }
}
