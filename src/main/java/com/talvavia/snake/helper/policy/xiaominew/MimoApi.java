/*
 * Adjusts two Xiaomi game SDK objects by reflection. showFloatWindow points the MiFloatManager
 * instance at the given HomeActivity and calls its b(Activity). ensureInitialized calls the static
 * a(Context) on the class loaded by name while that class's static field a is still null.
 * Exceptions in both are swallowed, so an absent SDK has no effect.
 */
package com.talvavia.snake.helper.policy.xiaominew;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.hook.ReflectUtils;

import java.lang.reflect.Method;

public class MimoApi {

    /**
     * Attaches the SDK's float window to the activity, only for HomeActivity.
     */
    public static void showFloatWindow(Activity aActivity) {
        if(aActivity instanceof HomeActivity) {
            try {
                Class clazz = Class.forName("com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow.MiFloatManager");
                Method method = ReflectUtils.getMethod(clazz, "getInstance", null);
                Object miFloatManager = method.invoke(null);
                // Field g is set before b(Activity) runs, so b finds this activity already stored
                // there.
                ReflectUtils.setDeclaredField(miFloatManager, clazz, "g", aActivity);
                ReflectUtils.invoke(miFloatManager, "b", new Class[]{Activity.class}, new Object[]{aActivity});
            } catch (Exception e) {
            }
        }
    }

    /**
     * Initializes the SDK helper with the application context if it has not been yet.
     */
    public static void ensureInitialized() {
        try {
            Class clazz = Class.forName("a.a.a.a.a.m.l");
            Object aContext = ReflectUtils.getDeclaredField(null, clazz, "a");
            // The null check keeps a(Context) from running again once field a holds a value.
            if (aContext == null) {
                Method method = ReflectUtils.getMethod(clazz, "a", new Class[]{Context.class});
                method.invoke(null, SkApplication.getInstance());
            }
        } catch (Exception e) {
        }
    }
}
