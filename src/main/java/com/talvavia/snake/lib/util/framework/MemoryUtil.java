/*
 * Reads memory figures for the app: system-wide info through ActivityManager, per-process details
 * through Debug, and Java heap sizes from Runtime converted from bytes to megabytes.
 */
package com.talvavia.snake.lib.util.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Info: 内存申请
 */
public class MemoryUtil
{
    /**
     * 获取系统级别的内存信息
     */
    public static ActivityManager.MemoryInfo getActivityMemoryInfo(Context context)
    {
        // Returned even on failure, so a missing service or a thrown exception yields a MemoryInfo
        // with default field values rather than null.
        ActivityManager.MemoryInfo out = new ActivityManager.MemoryInfo();
        try
        {
            //获取到系统服务
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //获取到内存信息
            if (activityManager != null)
            {
                activityManager.getMemoryInfo(out);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return out;
    }

    public static Debug.MemoryInfo getDebugMemoryInfo()
    {
        Debug.MemoryInfo out = new Debug.MemoryInfo();
        Debug.getMemoryInfo(out);

        return out;
    }

    /**
     * 当前剩余内存
     */
    public static float getFreeMemory()
    {
        // Dividing bytes by 1024 twice gives megabytes as a float, e.g. 268435456 bytes becomes
        // 256.0.
        return Runtime.getRuntime().freeMemory() * 1.0f / 1024 / 1024;
    }

    /**
     * 程序可以申请的内存数
     */
    public static float getMaxMemory()
    {
        return Runtime.getRuntime().maxMemory() * 1.0f / 1024 / 1024;
    }

    /**
     * 申请到的内存数
     */
    public static float getTotalMemory()
    {
        return Runtime.getRuntime().totalMemory() * 1.0f / 1024 / 1024;
    }
}
