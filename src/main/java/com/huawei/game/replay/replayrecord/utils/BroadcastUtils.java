package com.huawei.game.replay.replayrecord.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Broadcast util
 */
public class BroadcastUtils {
    /**
     * App relative broadcast tag
     */
    public static final String APP_BROADCAST = "APP_BROADCAST";

    /**
     * App relative broadcast action id
     */
    public static final String ACTION_ID = "ACTION_ID";

    /**
     * Permission request is success
     */
    public static final int ACTION_PERMISSION_SUCCESS = 1003;

    /**
     * Permission request is failed
     */
    public static final int ACTION_PERMISSION_FAILED = 1004;

    /**
     * Send app broadcast
     *
     * @param context context
     * @param action action id
     */
    public static void sendAppBroadcast(Context context, int action) {
        // Only receivers registered with LocalBroadcastManager for APP_BROADCAST get this; they
        // should read the int extra ACTION_ID, e.g. ACTION_PERMISSION_SUCCESS.
        Intent intent = new Intent(APP_BROADCAST);
        intent.putExtra(ACTION_ID, action);
        // Delivery stays inside this app's process, so other apps never see it.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }
}
