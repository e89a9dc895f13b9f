/*
 * Sends the user to this app's review page in a vendor app store. The first path compares the
 * version codes of two related market packages, preferring the first checked, and starts a deep
 * link through runUI. The second path only builds an intent for another store and leaves launching
 * it to the caller.
 */
package com.talvavia.snake.module.startApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.AppPackageUtils;
import com.talvavia.snake.system.policy.UserPolicyApi2;
import com.talvavia.snake.unity.SKUnityContext;

public class CreateAppStoreFavorIntent {
    // oppo 包名
    private static final String PKG_MK_OPPO = "com.oppo.market";
    // 欢太 包名
    private static final String PKG_MK_HEYTAP = "com.heytap.market";
    // vivo 包名
    private static final String VIVO_MARKET = "com.bbk.appstore";

    // 支持的应用市场版本
    private static final int SUPPORT_MK_VERSION = 84000;

    // oppo 深链地址
    private static final String COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg=";

    /**
     * 进行OPPO商品评论页面的跳转
     */
    public static boolean createOPPOAppStoreFavorIntent(Activity context, String pkgName){
        // Returns true once the launch has been handed to runUI, not when the review page has
        // actually opened. Returns false if neither market reaches the minimum version or an
        // exception is thrown.
        try {
            boolean result = false;
            LogUtils.i("dev 进入了 OPPO 商店评论跳转！" + pkgName);
            String commentUrl = COMMENT_DEEPLINK_PREFIX + pkgName;

            // 先判断欢太商店
            long versionCode = getOppoVersionCode(context, PKG_MK_HEYTAP);
            // A missing package gives -1, which never passes this check. For example, a store at
            // 84100 passes here, while one at 83000 falls through to the second market.
            if(versionCode >= SUPPORT_MK_VERSION){
                result = jumpOppoApp(context, Uri.parse(commentUrl), PKG_MK_HEYTAP);
            } else{
                // 判断原 OPPO 商店
                versionCode =  getOppoVersionCode(context, PKG_MK_OPPO);
                if(versionCode >= SUPPORT_MK_VERSION){
                    result = jumpOppoApp(context, Uri.parse(commentUrl), PKG_MK_OPPO);
                }
            }

            return result;
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 跳转VIVO商店评论
     */
    public static Intent createVivoAppStoreFavorIntent(Context context, String pkgName) {
        Intent intent = null;
        try {
            LogUtils.i("dev 进入了VIVO 商店评论跳转！" + pkgName);
            PackageInfo packageInfo = AppPackageUtils.getPackageInfo(context, VIVO_MARKET, 0);
            // Returns an intent only for an installed, enabled store at version code 5020 or
            // above. In any other case, including an exception, it returns null.
            if (packageInfo != null
                    && packageInfo.applicationInfo != null
                    && packageInfo.applicationInfo.enabled
                    && packageInfo.versionCode >= 5020) {
                Uri mUri =Uri.parse("market://details?id="+pkgName+"&th_name=need_comment");
                intent = new Intent(Intent.ACTION_VIEW,mUri);
                intent.setPackage(VIVO_MARKET);
                return intent;
            }
        }catch (Exception e){}
        return null;
    }

    /**
     * 获取 OPPO 商店版本号
     */
    private static long getOppoVersionCode(Activity context, String pkgName){
        // Stays -1 when the package info is null or the lookup throws NameNotFoundException. The
        // long version code is read on API 28 and later, and the int field before that.
        long versionCode = -1;
        try {
            context.getPackageManager();
            PackageInfo packageInfo = UserPolicyApi2.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            if(packageInfo != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 跳转到 OPPO 商店的某个应用程序
     */
    private static boolean jumpOppoApp(Activity context, Uri uri, String pkgName){
        // The inner catch only covers errors thrown by the runUI call itself. True is returned
        // whenever building the intent and that call do not throw.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pkgName);
            // 查看地址
            intent.setData(uri);
            try {
                // 在 UI 线程中执行跳转页面
                RxSchedulers.runUI(() -> {
                    SKUnityContext.getContext().startActivity(intent);
                });
            } catch (Throwable exception){
                exception.printStackTrace();
            }

            return true;
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

}
