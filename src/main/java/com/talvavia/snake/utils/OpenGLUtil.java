/*
 * Reports graphics capabilities: the OpenGL ES version from the device configuration, checks built
 * on that version, and Vulkan hardware presence from the package manager.
 */
package com.talvavia.snake.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.talvavia.snake.lib.util.UtilConfig;

/**
 * 获取opengl version util
 *
 */

public class OpenGLUtil {

    /**
     * 获取当前 opengles 的版本
     *
     * @return int
     */
    public static int getOpenGLESVersion() {
        try {
            ActivityManager am = (ActivityManager) UtilConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the
            // lower 16; any failure yields 0, which fails every version check.
            return am.getDeviceConfigurationInfo().reqGlEsVersion;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static boolean isAdrenoGPU() {
        String[] abis = Build.SUPPORTED_ABIS;

        for (String abi : abis) {
            if (abi.toLowerCase().contains("adreno")) {
                return true;
            }
        }

        return false;
    }

    public static boolean supportGpuInstance() {
        int esversion = getOpenGLESVersion();
        // Example: 0x30001 is major 3, minor 1 and passes here; 0x30000 passes only when no ABI
        // name contains adreno.
        if (esversion >= 0x30001) {
            return true;
        }

        if (esversion == 0x30000) {
            if (!isAdrenoGPU()) {
                return true;
            }
        }

        return false;
    }

    public static boolean supportVulkan() {
        // API 24 is the first level where this feature constant exists.
        if (Build.VERSION.SDK_INT < 24) return false;

        return UtilConfig.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION);
    }

    public static boolean supportsES30001() {
        int esversion = getOpenGLESVersion();
        Log.d("OpenGLUtil", "supportsEs3: " + Integer.toString(esversion, 16));
        return esversion >= 0x00030001;
    }
}
