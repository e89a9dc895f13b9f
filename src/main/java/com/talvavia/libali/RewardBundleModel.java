/*
 * Wraps the reward Bundle with typed getters under fixed keys. A null bundle becomes an empty one,
 * so every getter returns its default ("", 0 or 0f) instead of failing.
 */
package com.talvavia.libali;

import android.os.Bundle;

/**
 * Reads the reward details the NGA SDK passes with onRewardArrived.
 */
public class RewardBundleModel {
    public static final String KEY_REWARD_NAME = "reward_name";
    public static final String KEY_REWARD_AMOUNT = "reward_amount";
    public static final String KEY_REWARD_PROPOSE = "reward_propose";
    public static final String KEY_SERVER_ERROR_CODE = "server_error_code";
    public static final String KEY_SERVER_ERROR_MSG = "server_error_msg";

    private final Bundle bundle;

    public RewardBundleModel(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getRewardName() {
        return bundle.getString(KEY_REWARD_NAME, "");
    }

    public int getRewardAmount() {
        return bundle.getInt(KEY_REWARD_AMOUNT, 0);
    }

    public float getRewardPropose() {
        return bundle.getFloat(KEY_REWARD_PROPOSE, 0f);
    }

    /**
     * 0 is also the default when the key is absent, so a missing code cannot be told apart from a
     * code of 0.
     */
    public int getServerErrorCode() {
        return bundle.getInt(KEY_SERVER_ERROR_CODE, 0);
    }

    public String getServerErrorMsg() {
        return bundle.getString(KEY_SERVER_ERROR_MSG, "");
    }
}
