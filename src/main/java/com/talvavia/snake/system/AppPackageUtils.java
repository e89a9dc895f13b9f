/*
 * Wraps PackageManager queries in static caches shared by the whole process, so repeated lookups
 * skip the system call. Installed package and application lists are cached per flags value,
 * package info per name plus flags, and launch intents per package name. Entries are never
 * removed, so a later install or uninstall is not seen for a key that is already cached.
 */
package com.talvavia.snake.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppPackageUtils {

    /**
     * 缓存查询结果，后续获取直接使用缓存
     */
    private static HashMap<Integer, List<PackageInfo>> pkgCaches = new HashMap<>();
    private static HashMap<Integer, List<ApplicationInfo>> appInfosCaches = new HashMap<>();
    private static HashMap<String, PackageInfo> pkgInfoCaches = new HashMap<>();
    private static HashMap<String, Intent> launchIntentCaches = new HashMap<>();

    /**
     * 获取应用列表
     */
    public static List<ApplicationInfo> getApplicationInfos(Context context, int flags) {
        // An empty cached list counts as a miss, so a query that returned nothing is run again
        // next time.
        if (appInfosCaches.containsKey(flags) && appInfosCaches.get(flags).size() > 0)
            return appInfosCaches.get(flags);

        List<ApplicationInfo> applicationInfos = context.getPackageManager().getInstalledApplications(flags);
        // The system result is copied into a new ArrayList, and that copy is both cached and
        // returned.
        List<ApplicationInfo> ret = new ArrayList<>(applicationInfos);
        appInfosCaches.put(flags, ret);
        return ret;
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // A cached null, such as for a package with no launcher activity, counts as a miss and
            // is queried again; any exception yields null.
            if (launchIntentCaches.containsKey(packageName) && launchIntentCaches.get(packageName) != null)
                return launchIntentCaches.get(packageName);

            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            launchIntentCaches.put(packageName, intent);
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取应用信息
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) throws PackageManager.NameNotFoundException {
        // The key joins name and flags as text, e.g. "com.example" with flags 64 becomes
        // "com.example64"; NameNotFoundException propagates, and nothing is cached then.
        String key = packageName + flags;
        if (pkgInfoCaches.containsKey(key) && pkgInfoCaches.get(key) != null)
            return pkgInfoCaches.get(key);

        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
        pkgInfoCaches.put(key, packageInfo);
        return packageInfo;
    }

    public static List<PackageInfo> getPackageInfos(Context context, int flags) {
        if (pkgCaches.containsKey(flags) && pkgCaches.get(flags).size() > 0)
            return pkgCaches.get(flags);

        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(flags);
        List<PackageInfo> ret = new ArrayList<>(packageInfos);
        pkgCaches.put(flags, ret);

        return ret;
    }

    //获取签名
    public static List<PackageInfo> getSignaturePackageInfo(Context context) {
        return getPackageInfos(context, PackageManager.GET_SIGNATURES);
    }

    //获取已卸载的应用
    public static List<PackageInfo> getUnInstallPackageInfo(Context context) {
        return getPackageInfos(context, PackageManager.GET_UNINSTALLED_PACKAGES);
    }


}
