/*
 * Forwards activity lifecycle events to a JPush plugin object that is created and called only
 * through reflection. onCreate builds the single shared instance from a Context, and onStart,
 * onStop and onActivityResult then invoke the same-named methods on it. Those three do nothing
 * until onCreate has succeeded. Every entry point returns at once when the channel plugin disables
 * JPush, and any reflection failure is printed and swallowed rather than thrown.
 */
package com.talvavia.snake.helper.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.lib.util.other.ReflectionHelper;

public class JGHuaWeiPushPlugin {
    /**
     * Read once when the class is initialised, so a later change to the channel plugin's setting
     * is not seen here.
     */
    private static final boolean sEnableJPush = DefaultChannelPlugin.sChannelPlugin.enableJPush();
    /**
     * Stays null when JPush is disabled or construction failed, which turns every forwarding
     * method into a no-op.
     */
    public static Object jPluginPlatformInterface;

    // for jpush plugin
    public static void onStop (Activity activity) {
        if (!sEnableJPush)
            return;
        if (jPluginPlatformInterface != null) {
            try {
                ReflectionHelper.invokeMethod(jPluginPlatformInterface, ReflectionHelper.getClass("cn.jpush.android.api.JPluginPlatformInterface"), "onStop", activity);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Passes all four arguments, in this order, to the reflected onActivityResult.
     */
    public static void onActivityResult (Activity activity, int requestCode, int resultCode, Intent data) {
        if (!sEnableJPush)
            return;
        if (jPluginPlatformInterface != null) {
            try {
                ReflectionHelper.invokeMethod(jPluginPlatformInterface, ReflectionHelper.getClass("cn.jpush.android.api.JPluginPlatformInterface"), "onActivityResult", activity, requestCode, resultCode, data);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so two concurrent first calls cannot both construct an instance; the null check
     * makes later calls keep the first one.
     */
    public static synchronized void onCreate(Context context) {
        if (!sEnableJPush)
            return;
        if (jPluginPlatformInterface == null) {
            try {
                jPluginPlatformInterface = ReflectionHelper.newInstance(ReflectionHelper.getClass("cn.jpush.android.api.JPluginPlatformInterface"), context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void onStart(Activity activity) {
        if (!sEnableJPush)
            return;
        if (jPluginPlatformInterface != null) {
            try {
                ReflectionHelper.invokeMethod(jPluginPlatformInterface, ReflectionHelper.getClass("cn.jpush.android.api.JPluginPlatformInterface"), "onStart", activity);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
