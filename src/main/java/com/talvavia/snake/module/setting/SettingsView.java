/*
 * Reads a debug preference flag, defaulting to false when unset.
 */
package com.talvavia.snake.module.setting;

import com.talvavia.snake.storage.sp.DebugPreUtil;

public class SettingsView {

    /** 是否开启彩蛋 */
    public static boolean isPaintEggOpen(){
        return DebugPreUtil.getBoolean("ol_extra_info_v2", false);
    }

}
