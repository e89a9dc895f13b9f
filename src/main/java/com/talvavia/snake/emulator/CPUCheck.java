/*
 * Sets a low-performance preference from the device's CPU name and Android version, unless the
 * user has already chosen a setting. It only ever writes true and never false, so an earlier true
 * stays. isLowPref reads the same key.
 */
package com.talvavia.snake.emulator;

import android.os.Build;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.utils.ProfileUtils;

import java.util.ArrayList;

/**
 * 检测cpu信息,如果低于最低配置,把设置中的低画质开关打开
 * <p>
 * 1.cpu在弱cpu列表中，打开低画质
 * 2.否则sdk小于等于23，打开低画质；大于23，不打开低画质
 */

public class CPUCheck {

    private static final String TAG = "CPUCheck";

    public static void checkCpuLevel(final ArrayList<String> weakCpu) {
        // 用户如果主动选择，就不检查
        if (AppSettingConfig.hasLowPerformanceSetting()) {
            return;
        }
        // The check runs on an IO thread, so isLowPref returns the old value until the lambda has
        // written.
        RxSchedulers.runIO(() -> {
            if (isContainsWeakCpu(weakCpu)) {
                PrefUtil.getInstance().setBoolean("low_performance_switch", true);
                return;
            }
            // 不在弱cpu列表中，就按系统版本来
            if (Build.VERSION.SDK_INT <= 23) {
                PrefUtil.getInstance().setBoolean("low_performance_switch", true);
            }
        });
    }

    private static boolean isContainsWeakCpu(final ArrayList<String> weakCpu) {
        // With no weak-CPU list, the decision falls to the SDK check.
        if (weakCpu == null || weakCpu.isEmpty()) {
            return false;
        }
        String cpuName = ProfileUtils.getCPUName();
        LogUtils.i(TAG, "cpu name = " + cpuName);
        if (TextUtils.isEmpty(cpuName)) {
            return false;
        }

        for (String str : weakCpu) {
            // Substring match: an entry "MT67" matches any CPU name containing it.
            if (cpuName.contains(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLowPref() {
        // Defaults to false until some check writes the key.
        return PrefUtil.getInstance().getBoolean("low_performance_switch", false);
    }
}
