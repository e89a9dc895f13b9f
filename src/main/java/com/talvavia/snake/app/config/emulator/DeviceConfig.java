/*
 * Decides whether the running phone is on the blocked-device list in the user config. Each entry
 * names a model, product, brand and manufacturer. isDisabledDevice walks the list and asks each
 * entry to compare all four against the android.os.Build values.
 */
package com.talvavia.snake.app.config.emulator;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;

/**
 * 被禁用的设备配置
 */

public class DeviceConfig {

    @SerializedName("model")
    public String model;

    @SerializedName("product")
    public String product;

    @SerializedName("brand")
    public String brand;

    @SerializedName("manufacturer")
    public String manufacturer;

    /**
     * A null or empty value on either side counts as a mismatch, so an entry with any blank field
     * can never match a device.
     */
    private boolean equalsIgnoreCase(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }

        return a.equalsIgnoreCase(b);
    }

    public boolean equalsDevice() {
        if (equalsIgnoreCase(model, Build.MODEL)
                && equalsIgnoreCase(product, Build.PRODUCT)
                && equalsIgnoreCase(brand, Build.BRAND)
                && equalsIgnoreCase(manufacturer, Build.MANUFACTURER)){
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first matching entry; a null or empty list means no device is blocked.
     */
    public static boolean isDisabledDevice() {
        ArrayList<DeviceConfig> list = ConfigManager.getInstance().getmConfig().userConfig.deviceConfigs;
        if (list != null && list.size() > 0) {
            for (DeviceConfig item : list) {
                if (item.equalsDevice()) {
                    return true;
                }
            }
        }
        return false;
    }
}
