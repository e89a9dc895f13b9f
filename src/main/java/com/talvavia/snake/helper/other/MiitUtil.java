/*
 * Declares two static helpers whose bodies are empty, so calling them has no effect.
 */
package com.talvavia.snake.helper.other;

import android.content.Context;

import com.talvavia.mdid.MiitHelper;

public class MiitUtil {
    public static void initSdk(Context context) {
    }

    public static void getDeviceInfo(Context context, MiitHelper.AppIdsUpdater _listener) {
    }
}
