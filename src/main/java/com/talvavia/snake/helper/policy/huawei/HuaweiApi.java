/*
 * Writes the application context and package name into the static fields a and b of the HMS
 * ResourceLoaderUtil by reflection; exceptions, including one from a null context, are swallowed.
 */
package com.talvavia.snake.helper.policy.huawei;

import android.content.Context;

import com.huawei.hms.utils.ResourceLoaderUtil;
import com.talvavia.snake.hook.ReflectUtils;

public class HuaweiApi {

    public static void setmContext(Context context) {
        try {
            ReflectUtils.setDeclaredField(null, ResourceLoaderUtil.class, "a", context.getApplicationContext());
            ReflectUtils.setDeclaredField(null,ResourceLoaderUtil.class,"b", context.getPackageName());
        } catch (Exception e) {
        }
    }
}
