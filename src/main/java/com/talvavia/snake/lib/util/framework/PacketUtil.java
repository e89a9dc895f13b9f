/*
 * Reads facts about the installed app from the application held by UtilConfig: package name,
 * version name and code, the debuggable flag, manifest meta-data values, the distribution channel,
 * and whether the app's package owns the top activity. Package lookups go through
 * UserPolicyApi2.getPackageInfo, and every failure is caught, so each getter returns a fixed
 * fallback instead of throwing. getChannel is the only path that keeps state. It tries the Walle
 * reader by reflection, then the UMENG_CHANNEL meta-data, and caches any non-empty answer in the
 * static channel field.
 */
package com.talvavia.snake.lib.util.framework;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Info: 获取安卓包名信息的帮助类
 */
public class PacketUtil
{
    private static String TAG = "PacketUtil";

    // 缓存的渠道号
    private static String channel = "";

    /**
     * 当前程序包名
     */
    public static String getPacketName()
    {
        // Returned when the package lookup throws, e.g. when the info comes back null and reading
        // packageName fails.
        String packName = "com.talvavia.snake";
        try
        {
            PackageManager packageManager = UtilConfig.getApplication().getPackageManager();
            PackageInfo info = UserPolicyApi2.getPackageInfo(UtilConfig.getApplication().getPackageName(), 0);
            packName = info.packageName;
        }
        catch (Throwable e)
        {
        }
        return packName;
    }

    /**
     * 当前程序版本信息
     */
    public static String getVersionName()
    {
        try
        {
            // 获取packagemanager的实例
            PackageManager packageManager = UtilConfig.getApplication().getPackageManager();
            PackageInfo packInfo = UserPolicyApi2.getPackageInfo(UtilConfig.getApplication().getPackageName(), 0);
            String p = packInfo.applicationInfo.loadLabel(packageManager).toString();
            // On any Throwable the method logs and returns the literal "error" instead of a
            // version name.
            return packInfo.versionName;
        }
        catch (Throwable e)
        {
            Log.i(TAG, "getVersionName: ");
        }
        return "error";
    }

    /**
     * 当前程序版本信息
     */
    public static int getVersionCode()
    {
        try
        {
            // 获取packagemanager的实例
            PackageManager packageManager = UtilConfig.getApplication().getPackageManager();
            PackageInfo packInfo = UserPolicyApi2.getPackageInfo(UtilConfig.getApplication().getPackageName(), 0);
            String p = packInfo.applicationInfo.loadLabel(packageManager).toString();
            // On failure -1 is returned instead.
            return packInfo.versionCode;
        }
        catch (Throwable e)
        {
            Log.i(TAG, "getVersionName: ");
        }
        return -1;
    }

    /**
     * 获取当前程序的versionCode，获取失败时返回2106
     */
    public static int getPacketCode()
    {
        // Unlike getVersionCode, a failed lookup here returns 2106 rather than -1.
        int code = 2106;
        try
        {
            PackageManager packageManager = UtilConfig.getApplication().getPackageManager();
            PackageInfo packInfo = UserPolicyApi2.getPackageInfo(UtilConfig.getApplication().getPackageName(), 0);
            code = packInfo.versionCode;
        }
        catch (Throwable e)
        {
        }
        return code;
    }

    /**
     * 判断当前的包是否为debug包
     */
    public static boolean isApkDebugable()
    {
        try
        {
            // Tests the FLAG_DEBUGGABLE bit of the installed app's flags. Any exception while
            // reading them counts as not debuggable.
            if ((UtilConfig.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            {
                return true;
            }
        }
        catch (Throwable e)
        {
        }
        return false;
    }

    /**
     * 获取当前app的渠道号
     */
    public static String getChannel()
    {
        // Lookup order is the cached value, then the Walle reader, then the UMENG_CHANNEL
        // meta-data, then "official". The "official" default is not cached, so each later call
        // repeats both lookups until one returns a non-empty value.
        if (!TextUtils.isEmpty(channel))
        {
            return channel;
        }

        // 美团渠道读取库 Walle
        String c = getChannelFromWalle();
        if (TextUtils.isEmpty(c))
        {
            c = getChannelFromApplicationInfo();
        }

        if (TextUtils.isEmpty(c))
        {
            c = "official";
        }
        else
        {
            channel = c;
        }
        return c;
    }

    // 获取美团渠道读取库渠道
    private static String getChannelFromWalle()
    {
        String c;
        try
        {
            // Loaded by reflection, so this runs whether or not the Walle library is on the
            // classpath. A missing class or method, or any exception from getChannel, yields an
            // empty string.
            Class clz = Class.forName("com.meituan.android.walle.WalleChannelReader");
            Method method = clz.getDeclaredMethod("getChannel", Context.class);
            // getChannel is static, so invoke gets a null receiver and the Context as its only
            // argument.
            c = (String) method.invoke(null, UtilConfig.getApplication());
        }
        catch (Throwable e)
        {
            c = "";
        }
        return c;
    }

    // 获取友盟渠道
    private static String getChannelFromApplicationInfo()
    {
        String channel = "";
        try
        {
            PackageManager packageManager = UtilConfig.getApplication().getPackageManager();
            if (packageManager != null)
            {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UtilConfig.getApplication().getPackageName(), PackageManager.GET_META_DATA);

                if (applicationInfo != null)
                {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null)
                    {
                        // Bundle.getString returns null when the key is absent, so this can return
                        // null as well as empty. getChannel treats both as no channel.
                        channel = metaData.getString("UMENG_CHANNEL");
                    }
                }
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 获取 umeng appKey
     */
    public static String getAPPkeyFromApplicationInfo()
    {
        String channel = "";
        try
        {
            PackageManager packageManager = UtilConfig.getApplication().getPackageManager();
            if (packageManager != null)
            {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UtilConfig.getApplication().getPackageName(), PackageManager.GET_META_DATA);

                if (applicationInfo != null)
                {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null)
                    {
                        // Same meta-data read as the channel lookup, but for UMENG_APPKEY. Returns
                        // empty on exceptions and null if the key is missing.
                        channel = metaData.getString("UMENG_APPKEY");
                    }
                }
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return channel;
    }

    public static boolean getBooleanFromMeta(String key)
    {
        boolean channel = false;
        try
        {
            PackageManager packageManager = UtilConfig.getApplication().getPackageManager();
            if (packageManager != null)
            {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UtilConfig.getApplication().getPackageName(), PackageManager.GET_META_DATA);

                if (applicationInfo != null)
                {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null)
                    {
                        // Bundle.getBoolean gives false when the key is missing or not a boolean,
                        // matching the false returned on exceptions.
                        channel = metaData.getBoolean(key);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return channel;
    }
    
    public static boolean isAppTop()
    {
    	String packName = UtilConfig.getApplication().getPackageName();
    	ActivityManager am = (ActivityManager) UtilConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    	// Asks for one running task and compares its top activity's package with this app's. An
    	// empty package name for this app returns false.
    	List<RunningTaskInfo> info = UserPolicyApi2.getRunningTasks(1);
        if (info == null || info.isEmpty())
        {
            return false;
        }
        ComponentName cn = info.get(0).topActivity;
    	if (TextUtils.isEmpty(packName) || !packName.equals(cn.getPackageName()))
    	{
    		return false;
    	}
    	return true;
    }
}
