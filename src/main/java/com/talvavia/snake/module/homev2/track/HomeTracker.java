/*
 * Reports a one-time analytics event with the device's OpenGL ES version, an ES3 support flag and
 * total RAM; the preference flag is set synchronously and the probing itself is posted to the main
 * thread to run later.
 */
package com.talvavia.snake.module.homev2.track;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.utils.OpenGLUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeTracker {

    /**
     * 检测是否支持Es3
     */
    public static void checkTrackSupportEs3(@NonNull Activity act) {
        if (PrefUtil.getInstance().getBoolean("KEY_NOT_SUPPORT_3D_SNAKE", false)) {
            return;
        }
        // Set before the posted work runs, so even a failed probe is not retried while the
        // preference is kept.
        PrefUtil.getInstance().setBoolean("KEY_NOT_SUPPORT_3D_SNAKE", true);
        MainHandlerUtil.post(() -> {
            try {
                boolean es3 = OpenGLUtil.supportsES30001();
                HashMap<String, String> map = new HashMap<>();
                // Written in hex, e.g. 196610 becomes "30002".
                map.put("glEsVersion", Integer.toString(OpenGLUtil.getOpenGLESVersion(), 16));
                // "0" when ES3 is supported, "1" otherwise.
                map.put("type", String.valueOf(es3 ? 0 : 1));
                map.put("getTotalRamInBytes", String.valueOf(SystemUtil.getTotalRamInBytes()));
                LogUtils.d("TAG", "checkTrackSupportEs3: " + map.toString());
                PerfStaticsUtil.onNormalMapEvent("NotSupport3DSnake", map);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
