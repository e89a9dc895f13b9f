package com.talvavia.snake.utils;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;

/**
 * Toasts meant for developers only: shown in debug builds, ignored in release.
 */
public final class ToastDevTool {

    private ToastDevTool() {
    }

    public static void show(String msg) {
        if (UtilConfig.DEBUG) {
            ToastUtil.show(msg);
        }
    }
}
