/*
 * Static entry points for runtime permissions. requestUserPermissions packs the permission names
 * into a bundle and adds a UserPermissionFragment to the activity, which asks the system and
 * reports to the callbacks. showAppSettings opens the system details page for this app's package,
 * and hasUserPermission checks a single permission directly.
 */
package com.talvavia.snake.unity.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 用户权限获取管理类
 */
public final class UserPermissions {
    // 请求用户权限
    public static void requestUserPermissions(Activity activity, String[] permissions,
                                              IUserPermissionRequestCallbacks callbacks) {
        //判断系统版本是否小于23
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23, nothing is requested and the callbacks are never invoked.
            return;
        }
        //activity为空或者传递的权限为空直接返回
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }

        //采用Fragment的方式获取权限
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag is REQUEST_CODE as a string. While a request fragment is still attached, a
        // second call finds it and does nothing, and the new permissions and callbacks are
        // dropped.
        Fragment mFragment = fragmentManager.findFragmentByTag("" + UserPermissionFragment.REQUEST_CODE);
        if (mFragment == null) {
            mFragment = new UserPermissionFragment(activity, callbacks);
            Bundle bundle = new Bundle();
            //将权限集合传递到fragment中
            bundle.putStringArray(UserPermissionFragment.REQUEST_PERMISSION_NAMES, permissions);
            mFragment.setArguments(bundle);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //添加Fragment到Activity中，并对添加Fragment并设置一个Tag值，用来建立与Activity之间的关系
            transaction.add(0, mFragment, "" + UserPermissionFragment.REQUEST_CODE);
            transaction.commit();
        }
    }

    //跳转到应用内部的权限设置页面
    public static void showAppSettings(Activity activity) {
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        mIntent.setData(uri);
        activity.startActivity(mIntent);
    }

    //判断是否赋予了某个权限
    public static boolean hasUserPermission(Activity activity, String permission) {
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
