/*
 * Records which of three fixed packages are installed as a bit mask kept in preferences, and hands
 * out the cached mask. getInstallInfo reads the stored mask, defaulting to all three bits set,
 * then calls asyncUpdateInstallApp. That method rescans on an IO thread only when no mask has been
 * stored yet or the last scan is more than six hours old. A scan probes each package through
 * AppPackageUtils and writes the new mask and then the scan time. The isXXinstall methods each
 * test one bit of such a mask.
 */
package com.talvavia.snake.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.AppPackageUtils;

/**
 * 检查用户是否安装了 qq/wx/wb，结果缓存在 SP 中
 */

public class InstallAppHelper {
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String WX_PACKAGE_NAME = "com.tencent.mm";
    public static final String WB_PACKAGE_NAME = "com.sina.weibo";

    /**
     * Preference key for the mask; the private key below holds the time in milliseconds of the
     * last scan.
     */
    public static final String INSTALL_APP = "INSTALL_APP";
    private static final String INSTALL_APP_UPDATE_TIME = "INSTALL_APP_UPDATE_TIME";
    private static final long INSTALL_APP_UPDATE_INTERVAL_MS = 6 * 60 * 60 * 1000; // 6h
    /**
     * One bit per package: 1, 2 and 4, so a mask of 7 means all three are present.
     */
    public static final int INSTALL_QQ = 0x1 << 0;
    public static final int INSTALL_WX = 0x1 << 1;
    public static final int INSTALL_WB = 0x1 << 2;

    /**
     * Returns at once; the scan, when needed, runs later on the IO scheduler, and the caller never
     * waits for it.
     */
    public static void asyncUpdateInstallApp(Context context) {
        if (!shouldUpdateInstallApp()) {
            return;
        }

        RxSchedulers.runIO(() -> updateInstallApp(context));
    }

    private static int getInstallAppByPackageManager(Context c) {
        if(c == null) {
            // With no context to probe, the result is 7, every bit set, the same value
            // getInstallInfo uses before any scan is stored.
            return 0x01 | 0x1 << 1 | 0x1 << 2;
        } else {
            // Bits are OR-ed in, so if only the second and third packages are found the mask is 2
            // | 4 = 6.
            int mode = 0x00;
            if(isPackageInstalled(c, WX_PACKAGE_NAME)) {
                mode |= INSTALL_WX;
            }
            if(isPackageInstalled(c, QQ_PACKAGE_NAME)) {
                mode |= INSTALL_QQ;
            }
            if(isPackageInstalled(c, WB_PACKAGE_NAME)) {
                mode |= INSTALL_WB;
            }
            return mode;
        }
    }

    public static int getInstallInfo(Context context) {
        // The value is read before the refresh is triggered, so a call that starts a rescan still
        // returns the older mask (7 on first use); the new mask shows on a later call.
        int result = PrefUtil.getInstance().getInt(InstallAppHelper.INSTALL_APP, 0x01 | 0x1 << 1 | 0x1 << 2);

        asyncUpdateInstallApp(context);

        return result;
    }

    /**
     * 判断 App 是否安装
     *
     * @param context     上下文
     * @param packageName App 包名
     * @return {@code true}: 已安装<br>{@code false}: 未安装
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is ignored.
            AppPackageUtils.getPackageInfo(context, packageName, 0);
            return true;
        } catch (Exception e) {
            // NameNotFoundException is the normal not-installed case and is not printed; any other
            // exception is printed and also counts as not installed.
            if (!(e instanceof PackageManager.NameNotFoundException)) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean shouldUpdateInstallApp() {
        // 第一次直接检查
        if (!PrefUtil.getInstance().contains(INSTALL_APP)) {
            return true;
        }

        // A missing timestamp reads as 0, which makes the difference far above six hours and
        // forces a scan.
        long lastUpdateTime = PrefUtil.getInstance().getLong(INSTALL_APP_UPDATE_TIME, 0);
        return System.currentTimeMillis() - lastUpdateTime > INSTALL_APP_UPDATE_INTERVAL_MS;
    }

    /**
     * Runs the scan on the calling thread; asyncUpdateInstallApp moves it to an IO thread, but a
     * direct call does not.
     */
    public static void updateInstallApp(Context context) {
        int result1 = getInstallAppByPackageManager(context);
        Log.e("TAG", "updateInstallApp: result1: "+result1);
        PrefUtil.getInstance().setInt(InstallAppHelper.INSTALL_APP, result1);
        PrefUtil.getInstance().setLong(INSTALL_APP_UPDATE_TIME, System.currentTimeMillis());

    }

    /**
     * Each check masks a single bit; for mask 5 this returns true, isWXinstall false and
     * isWBinstall true.
     */
    public static boolean isQQinstall(int installMode4QQ) {
        return (installMode4QQ & 0x1) == 0x1;
    }

    public static boolean isWXinstall(int installMode4WX) {
        return (installMode4WX & 0x1 << 1) == 0x1 << 1;
    }

    public static boolean isWBinstall(int installMode4WB) {
        return (installMode4WB & 0x1 << 2) == 0x1 << 2;
    }
}
