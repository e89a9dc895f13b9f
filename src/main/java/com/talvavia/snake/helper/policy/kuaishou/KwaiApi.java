/*
 * Supplies IMEI and SIM serial values in place of the Kuaishou SDK's own lookups. Each method
 * first calls the SDK's a(Context, String) with READ_PHONE_STATE and then reads the value from
 * UserPolicyApi. It returns the SDK's static string a on denial, c when the value is missing, and
 * d on any throwable. If valuesClazz cannot be loaded, the result is an empty string.
 */
package com.talvavia.snake.helper.policy.kuaishou;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talvavia.snake.hook.ReflectUtils;
import com.talvavia.snake.system.policy.UserPolicyApi;

import java.lang.reflect.Method;

public class KwaiApi {

    /**
     * IMEI of the first slot.
     */
    public static String getImei(Context context) {
        return getImeiForSlot(context, 0);
    }

    /**
     * IMEI of the given slot, falling back to the SDK's placeholder values
     * when the permission is missing, the value is empty or an error occurs.
     */
    public static String getImeiForSlot(Context context, int slot) {
        // Declared before the try so the catch can tell whether loading failed (still null) or a
        // later step threw.
        Class valuesClazz = null;
        try {
            valuesClazz = Class.forName("com.kuaishou.weapon.ks.y0");
            Class permissionClazz = Class.forName("com.kuaishou.weapon.ks.t");
            Method checkPermission = ReflectUtils.getMethod(permissionClazz, "a", new Class[]{Context.class, String.class});
            int result = (Integer) checkPermission.invoke(null, context, Manifest.permission.READ_PHONE_STATE);
            // Only an exact PERMISSION_DENIED (-1) counts as denied; any other integer goes on to
            // the lookup.
            if (result == PackageManager.PERMISSION_DENIED) {
                Object string = ReflectUtils.getDeclaredField(null, valuesClazz, "a");
                return (String) string;
            }
            String token;
            // Slot 0 uses the first IMEI; every other slot number, including negative ones, uses
            // getSecondImei.
            if (slot == 0) {
                token = UserPolicyApi.getImei(context);
            } else {
                token = UserPolicyApi.getSecondImei(context);
            }
            // TextUtils.isEmpty covers both null and "", so either one yields field c.
            if (TextUtils.isEmpty(token)) {
                String c = (String) ReflectUtils.getDeclaredField(null, valuesClazz, "c");
                return c;
            }
            return token;
        } catch (Throwable e) {
            if (valuesClazz == null) {
                return "";
            }
            return (String) ReflectUtils.getDeclaredField(null, valuesClazz, "d");
        }
    }

    /**
     * SIM serial number, falling back to the SDK's placeholder values
     * when the permission is missing, the value is null or an error occurs.
     */
    public static String getSimSerialForSlot(Context context, int slot) {
        Class valuesClazz = null;
        try {
            valuesClazz = Class.forName("com.kuaishou.weapon.ks.y0");
            Class permissionClazz = Class.forName("com.kuaishou.weapon.ks.t");
            Method checkPermission = ReflectUtils.getMethod(permissionClazz, "a", new Class[]{Context.class, String.class});
            int result = (Integer) checkPermission.invoke(null, context, Manifest.permission.READ_PHONE_STATE);
            if (result == PackageManager.PERMISSION_DENIED) {
                Object string = ReflectUtils.getDeclaredField(null, valuesClazz, "a");
                return (String) string;
            }
            String simSerial = UserPolicyApi.getSimSerialNumber(context);
            String s;
            // Unlike the IMEI path, only null falls back to c; an empty serial is returned as it
            // is.
            if (simSerial != null) {
                s = simSerial;
            } else {
                String c = (String) ReflectUtils.getDeclaredField(null, valuesClazz, "c");
                s = c;
            }
            return s;
        } catch (Throwable e) {
            if (valuesClazz == null) {
                return "";
            }
            return (String) ReflectUtils.getDeclaredField(null, valuesClazz, "d");
        }
    }

}
