/*
 * Detects the notch and fold state for one vendor's devices. Notch data comes from reflection on a
 * system utility class loaded through the context's class loader. When that class or method is
 * missing, it falls back to no notch and a {0, 0} size. Fold detection checks the manufacturer and
 * a package-manager system feature once, then caches the answer in preferences as 1 or 0.
 */
package com.talvavia.snake.system.screen;

import android.content.Context;
import android.os.Build;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.storage.PrefUtil;

import java.lang.reflect.Method;

public class HuaWeiScreen extends ScreenProviderImpl {

    private Context context;

    public HuaWeiScreen(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
    }

    public static int[] getNotchSize(Context context) {
        // If reflection fails, the default {0, 0} is returned; the getters below read index 0 as
        // width and index 1 as height.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    public static boolean hasNotchInScreen(Context context){
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    private boolean isHonorFoldDevice() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER)
                && (UtilConfig.getApplication().getPackageManager() != null && UtilConfig.getApplication().getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture"));
    }

    @Override
    public boolean isFoldScreen() {
        final String key = "com.hihonor.hardware.sensor.posture";
        // A value of -1 means not yet cached; a stored 1 or 0 skips the package-manager query.
        int v = PrefUtil.getInstance().getInt(key, -1);
        if (v != -1) {
            return v == 1;
        }
        boolean foldDevice = isHonorFoldDevice();
        PrefUtil.getInstance().setInt(key, foldDevice ? 1 : 0);
        return foldDevice;
    }


    @Override
    public boolean checkIsDisplayCutout(Context context) {
        return hasNotchInScreen(context);
    }

    @Override
    public int getDisplayCutoutHeightPx() {
        // Reflection runs again on each call, and the width and height getters each query
        // separately.
        int[] size = getNotchSize(context);
        return size[1];
    }

    @Override
    public int getDisplayCutoutWidthPx() {
        int[] size = getNotchSize(context);
        return size[0];
    }

}
