/*
 * Treats a crash log that mentions libvulkan.so as a Vulkan crash and returns true. If the log
 * also contains either fixed marker, support_vulkan is stored as false.
 */
package com.talvavia.snake.unity.utils;

import com.talvavia.snake.storage.PrefUtil;

public class VulkanCrashHandler {
    public static boolean checkHandlerVulkanCrash(String log) {
        if (log.contains("libvulkan.so")) {
            if (log.contains("79181210b548410bcbfacfd9b313fa74") || log.contains("a920ac1c5dc48ecce5f2e53cd7686143")) {
                PrefUtil.getKVStore().put("support_vulkan", Boolean.FALSE, Boolean.class);
            }
            return true;
        }
        return false;
    }
}
