/*
 * Helpers for app-market packages: finding installed activities that declare the app-market
 * category, listing a fixed set of market package names, reducing a list of package names to those
 * installed, and opening an app's market details page. getMarketListName builds on getMarketList.
 * The output of getReleaseMarketList can be filtered by selectedInstalledAPPs to get a market
 * package name to pass to launchAppDetail. The class holds no state besides static constants, and
 * it reaches Android services through UtilConfig.getApplication() or UserPolicyApi2.
 */
package com.talvavia.snake.lib.util.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.util.ArrayList;
import java.util.List;

public class ScoreUtils {
    /**
     * Package names of app markets, compared against installed packages and usable as the target
     * package of launchAppDetail.
     */
    public static final String ALI_MARKET = "cn.ninegame.gamemanager";
    private static final String ANZHI_MARKET = "cn.goapk.market";
    private static final String AYX_MARKET = "com.egame";
    public static final String HW_MARKET = "com.huawei.appmarket";
    public static final String JINLI_MARKET = "com.gionee.aora.market";
    private static final String LETV_MARKET = "com.letv.app.appstore";
    public static final String MEIZU_MARKET = "com.meizu.mstore";
    public static final String OPPO_MARKET = "com.oppo.market";
    public static final String QH_MARKET = "com.qihoo.appstore";
    public static final String VIVO_MARKET = "com.bbk.appstore";
    private static final String WDJ_MARKET = "com.wandoujia.phoenix2";
    public static final String XIAOMI_MARKET = "com.xiaomi.market";
    private static final String YYB_MARKET = "com.tencent.android.qqdownloader";

    /**
     * Queries activities that answer ACTION_MAIN with CATEGORY_APP_MARKET and returns the list
     * from queryIntentActivities; flags 0 requests no extra match filtering.
     */
    private static List<ResolveInfo> getMarketList() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        PackageManager pm = UtilConfig.getApplication().getPackageManager();
        List<ResolveInfo> resList = (List<ResolveInfo>) new ArrayList();
        List<ResolveInfo> pResList = pm.queryIntentActivities(intent, 0);
        if (!(pResList == null || resList.size() == 0)) {
            resList.addAll(pResList);
        }
        return pResList;
    }

    /**
     * Turns each market activity into its package name. An entry with no activityInfo (the caught
     * exception) or an empty name is skipped. The result is an empty list, never null, when
     * nothing is found, and a package with several market activities is listed once per activity.
     */
    public static ArrayList<String> getMarketListName() {
        ArrayList<String> marketNameList = new ArrayList();
        List<ResolveInfo> list = getMarketList();
        if (!(list == null || list.size() == 0)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String name = "";
                try {
                    name = list.get(i).activityInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(name)) {
                    marketNameList.add(name);
                }
            }
        }
        return marketNameList;
    }

    /**
     * Looks up one package through UserPolicyApi2 with flags 1. A NameNotFoundException becomes a
     * null return, so callers must check for null.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        UtilConfig.getApplication().getPackageManager();
        try {
            return UserPolicyApi2.getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a new list of 13 market package names in a fixed order on each call, so callers may
     * change it; selectedInstalledAPPs keeps this order in its result.
     */
    public static ArrayList<String> getReleaseMarketList() {
        ArrayList<String> packageNameList = new ArrayList();
        packageNameList.add(HW_MARKET);
        packageNameList.add(QH_MARKET);
        packageNameList.add(ANZHI_MARKET);
        packageNameList.add(YYB_MARKET);
        packageNameList.add(WDJ_MARKET);
        packageNameList.add(OPPO_MARKET);
        packageNameList.add(VIVO_MARKET);
        packageNameList.add(XIAOMI_MARKET);
        packageNameList.add(MEIZU_MARKET);
        packageNameList.add(AYX_MARKET);
        packageNameList.add(LETV_MARKET);
        packageNameList.add(ALI_MARKET);
        packageNameList.add(JINLI_MARKET);
        return packageNameList;
    }

    public static boolean launchAppDetail(String appPkgName, String marketPkgName) {
        boolean isSuccess = true;
        Uri uri;
        try {
            if (TextUtils.isEmpty(appPkgName)) {
                return false;
            }
            uri = Uri.parse("market://details?id=" + appPkgName);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // With a market package the intent can only go to that app; without one, the system
            // resolves any handler of the URI.
            if (!TextUtils.isEmpty(marketPkgName)) {
                intent.setPackage(marketPkgName);
            }
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed because the activity is started
            // from the application context, not from an Activity.
            intent.addFlags(268435456);
            UtilConfig.getApplication().startActivity(intent);
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            return isSuccess;
        }
    }

    /**
     * Returns, in targetList order, each target that appears among installed packages. Each target
     * scans the installed list until the first equal name, so cost grows as targets × installed
     * packages. Example: targets [com.oppo.market, com.xiaomi.market, com.oppo.market] with only
     * the OPPO store installed give [com.oppo.market, com.oppo.market], because input duplicates
     * are kept. A null context or an empty or null target list gives an empty list.
     */
    public static ArrayList<String> selectedInstalledAPPs(Context context, ArrayList<String> targetList) {
        ArrayList<String> selectedList = new ArrayList();
        if (!(context == null || targetList == null || targetList.size() == 0)) {
            context.getPackageManager();
            List<PackageInfo> pi = UserPolicyApi2.getInstalledPackages(0);
            int size = pi.size();
            int targetSize = targetList.size();
            for (int i = 0; i < targetSize; i++) {
                int j = 0;
                while (j < size) {
                    String target = targetList.get(i);
                    String packageName = "";
                    try {
                        packageName = pi.get(j).applicationInfo.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An installed entry with no applicationInfo leaves packageName empty and is
                    // skipped like a non-match.
                    if (TextUtils.isEmpty(packageName) || !packageName.equals(target)) {
                        j++;
                    } else {
                        selectedList.add(packageName);
                        break;
                    }
                }
            }
        }
        return selectedList;
    }
}
