/*
 * Reads the force-U3D-mode flag that DebugSwitchView's switch stores, returning false when unset.
 */
package com.talvavia.snake.module.debug.debugInfo;

import com.talvavia.snake.storage.sp.DebugPreUtil;

public class DebugUtil {
    public static boolean isForceOpenU3DMode() {
        return DebugPreUtil.getBoolean("KEY_DEBUG_FORCE_OPEN_U3D_MODE", false);
    }
}
