/*
 * Preference keys for device, rendering and UI flags. Keys marked with SPMark carry their spType,
 * type and any default in the annotation, while the unmarked keys carry none.
 */
package com.talvavia.snake.model.define.pref;

import com.talvavia.annotation.kv.SPMark;

public interface PrefDef {
    /**
     * 存储设备号的Key
     */
    @SPMark(spType = 1, type = 6)
    String KEY_DID = "snakeddd";

    String KEY_DEVICE_IP = "device_ip";

    //多蛇单独使用的变量
    String PREF_SKIN_ID = "robcoin_snake_id";

    // 基础属性相关
    String MEDIA_ENCODER_CAMCORDER_PROFILE = "MEDIA_ENCODER_CAMCORDER_PROFILE"; //保存硬编最优解
    /**
     * Two separate keys, one recording Vulkan support and one recording whether Vulkan is switched
     * on.
     */
    String KEY_SUPPORT_VULKAN = "support_vulkan";
    String KEY_OPEN_VULKAN = "open_vulkan";


    @SPMark(defaultInt = 0, spType = 1, type = 1)
    String UPGRADE_DIALOG_POPUP_COUNT = "upgrade_dialog_popup_count_";


    /**
     * 标记是否切换到了新主题。
     */
    @SPMark(defaultBool = false, spType = 1, type = 5)
    String KEY_CHANGED_NEW_THEME = "key_changed_new_theme";

    /**
     * boss道具引导
     */
    String KEY_BOSS_PROP_GUIDE = "SHOW_BOSS_PROP_GUIDE";

    /**
     * 标记无尽主题
     */
    @SPMark(defaultInt = 1, spType = 1, type = 1)
    String KEY_ENDLESS_NEW_THEME = "endless_new_theme";
}
