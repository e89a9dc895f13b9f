/*
 * Writes layoutInDisplayCutoutMode on a window's layout params by reflection, then reapplies the
 * params; setDeclaredField does the generic field write.
 */
package com.talvavia.snake.lib.update;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenExtension {

    /**
     * 设置刘海屏布局策略
     * @param window 窗口对象
     * @param full 为 true 时不判断系统版本
     */
    public static void adjustWindow4DisplayCutout(Window window, boolean full) {
        // Unless full is true, nothing is changed below Android O.
        if (!full && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            // getDeclaredField searches only this runtime class, so if the field is declared
            // elsewhere the failure is printed and the params are reapplied unchanged.
            Class layoutParamsExCls = windowLayoutParams.getClass();
            if (full) {
                ScreenExtension.setDeclaredField(windowLayoutParams, layoutParamsExCls, "layoutInDisplayCutoutMode", 1);
            } else {
                ScreenExtension.setDeclaredField(windowLayoutParams, layoutParamsExCls, "layoutInDisplayCutoutMode", 1);
            }
            window.setAttributes(windowLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null class or name is a no-op; setAccessible allows private fields, and any reflection
     * failure is only printed.
     */
    public static void setDeclaredField(Object instance, Class cls, String fieldName, Object value){
        if (cls != null && fieldName != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(instance, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
