/*
 * Wraps location access: permission checks against the coarse location permission, read-through
 * getters for the cached fix, and a request flow. reqLocation asks for the permission and, on
 * grant, hands off to startLocation, which fetches a fix, posts a LocationEvent on the default
 * EventBus and then runs the caller's callback. The callback runs once on either path, after a
 * refusal or after the lookup finishes, so callers can treat it as a completion signal.
 */
package com.talvavia.snake.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.framework.PermissionHelper;
import com.talvavia.snake.location.LocationHelper;
import com.talvavia.snake.model.eventbus.location.LocationEvent;
import com.talvavia.snake.system.permission.PermissionRequestHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位相关扩展方法
 *
 */

public final class LocationExt {

    /**
     * 是否没有定位权限
     *
     * @return boolean
     */
    public static boolean isNoLocatedPermission() {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();

        // Without a top activity the check cannot run, so the permission is reported as missing.
        if (activity != null) {
            return LocationHelper.isNoLocatedPermission(activity);
        }

        return true;
    }

    public static String getCity() {
        return LocationHelper.getCity();
    }

    public static String getCountry() {
        return LocationHelper.getCountry();
    }

    public static double getLatitude() {
        return LocationHelper.mLatitude;
    }

    public static double getLongitude() {
        return LocationHelper.mLontitude;
    }

    public static String getProvince() {
        return LocationHelper.getProvince();
    }

    public static boolean hasLocationPermission(Context context) {
        return PermissionRequestHelper.isPermissionGranted(
                context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isLocationSuccess() {
        return LocationHelper.isLocationSuccess();
    }

    /**
     * 请求地理定位
     *
     * @param context Context
     * @param runnable Runnable
     */
    public static void reqLocation(final Context context, final Runnable runnable) {
        PermissionRequestHelper.requestOnePermission(context, Manifest.permission.ACCESS_COARSE_LOCATION,
                5,
                new PermissionRequestHelper.ResultCallback() {
                    @Override
                    public boolean onRefused(String permission, boolean isForever) {
                        // A permanent refusal opens the app settings screen for this permission;
                        // the callback runs afterward either way.
                        if (isForever) {
                            ArrayList<String> permissions = new ArrayList<>();
                            permissions.add(permission);
                            PermissionHelper.gotoSetting(context, permissions);
                        }
                        if (runnable != null) {
                            runnable.run();
                        }
                        return false;
                    }

                    @Override
                    public void onGranted(String permission) {
                        startLocation(context, runnable);
                    }
                });
    }

    /**
     * 开始定位
     *
     * @param context Context
     * @param runnable Runnable
     */
    public static void startLocation(Context context, Runnable runnable) {
        LocationHelper.getLocation(context, (success, lastLocation) -> {
            LocationEvent event = new LocationEvent(success);
            if (success) {
                // Position order is longitude first, then latitude; on failure position is left
                // unset.
                event.position = new double[]{lastLocation.getLongitude(), lastLocation.getLatitude()};
            }
            // The event is posted before the callback runs.
            EventBus.getDefault().post(event);

            if (runnable != null) {
                runnable.run();
            }
        });
    }
}
