/*
 * Keeps the policy acceptance flag "perm_start" in shared preferences: passPolicy sets it, both
 * isPassPolicy overloads read it, and clearPolicy resets it along with "agreement_shown" and then
 * tells the channel plugin to clear its own state.
 */
package com.talvavia.snake.helper.policy;

import android.content.Context;

import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.storage.sp.SharePrefUtil;

public class PolicyUtils {

    public static void clearPolicy() {
        // Each flag is written with its own synchronous commit, so both are on disk before the
        // channel plugin is told.
        SharePrefUtil.getInstance().getPref().edit().putBoolean("perm_start", false).commit();
        SharePrefUtil.getInstance().getPref().edit().putBoolean("agreement_shown", false).commit();
        DefaultChannelPlugin.sChannelPlugin.clearPolicy();
    }

    public static boolean isPassPolicy(Context context) {
        // An unset flag reads as false, so a fresh install counts as not having passed.
        return SharePrefUtil.getPref(context).getBoolean("perm_start",false);
    }

    public static boolean isPassPolicy(){
        return SharePrefUtil.getInstance().getPref().getBoolean("perm_start",false);
    }

    public static void passPolicy(){
        SharePrefUtil.getInstance().getPref().edit().putBoolean("perm_start", true).commit();
    }

}
