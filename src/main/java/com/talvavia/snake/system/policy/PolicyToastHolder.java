/*
 * Shows a policy toast with the app's label 500 ms after delayToast is called, unless clearToast
 * cancels it first. Every scheduling and cancelling goes through one main-looper Handler, so the
 * toast always runs on the UI thread. sIsExit records that a toast is pending. clearToast only
 * cancels while that flag is set. clearToast(time) posts that same cancel to run after the given
 * number of milliseconds.
 */
package com.talvavia.snake.system.policy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;

/**
 * 透出政策toast管理器
 * 政策toast，延迟500ms弹出
 */
public final class PolicyToastHolder {

    public static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile boolean sIsExit = false;
    /**
     * A single stored Runnable is needed because removeCallbacks matches by instance; a fresh
     * method reference on each post could not be cancelled.
     */
    private static final Runnable sDelayToast = PolicyToastHolder::showPolicyToast;

    public static synchronized void clearToast() {
        // Cancelling happens only while a toast is pending, and clearing the flag makes a second
        // clearToast a no-op.
        if (sIsExit) {
            sIsExit = false;
            sMainHandler.removeCallbacks(sDelayToast);
        }
    }

    public static synchronized void delayToast() {
        sIsExit = true;
        // Removing before posting means repeated calls restart the 500 ms wait rather than queue
        // several toasts: calls at 0 ms and 300 ms show one toast at 800 ms.
        sMainHandler.removeCallbacks(sDelayToast);
        sMainHandler.postDelayed(sDelayToast, 500);
    }

    private static String getAppName() {
        try {
            PackageManager pm = UtilConfig.getApplication().getPackageManager();
            PackageInfo packageInfo = UserPolicyApi2.getPackageInfo(UtilConfig.getApplication().getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty label makes showPolicyToast skip the toast entirely.
        return "";
    }

    private static void showPolicyToast() {
        String appName = getAppName();
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        ToastUtil.show(R.string.sk_policy_activity_toast, appName);
    }

    public static synchronized void clearToast(long time) {
        // Each call posts a new method-reference Runnable, so these delayed clears cannot be
        // removed through sDelayToast.
        sMainHandler.postDelayed(PolicyToastHolder::clearToast, time);
    }
}
