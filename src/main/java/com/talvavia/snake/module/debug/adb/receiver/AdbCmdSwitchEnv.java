/*
 * Switches the server environment chosen by the env extra, then resets state and restarts the app.
 * It saves the chosen base URL and two debug flags to debug preferences, clears stored config and
 * logs out, then after a delay schedules a restart through BaseUrlView and exits the process.
 */
package com.talvavia.snake.module.debug.adb.receiver;

import android.app.Activity;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.define.UrlCrypto;
import com.talvavia.snake.model.define.UrlDef;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.debug.adb.IAdbCmdReceiver;
import com.talvavia.snake.module.debug.debugInfo.BaseUrlView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.sp.DebugPreUtil;

public class AdbCmdSwitchEnv implements IAdbCmdReceiver {
    private static final String TAG = "AdbCmdSwitchEnv";
    private static final int ENV_130 = 1;
    private static final int ENV_208 = 2;
    private static final int ENV_RELEASE = 3;

    @Override
    public String onCommandReceive(int commandType, Activity activity) {

        // A missing extra or an unknown value falls back to the same URL as ENV_130.
        int envType = activity.getIntent().getIntExtra("env", ENV_130);
        String env = "";
        switch (envType){
            case ENV_130:
                env = UrlDef.DefaultDevUrl;
                break;
            case ENV_208:
                env = UrlCrypto.decrypt("");
                break;
            case ENV_RELEASE:
                env = "https://api.release.example/";
                break;
            default:
                env = UrlDef.DefaultDevUrl;
        }

        LogUtils.d(TAG, env);
        DebugPreUtil.setString("base_url_v2", env);

        // Only the release address counts as non-debug; both flags below follow this value, so the
        // watermark is on for every other environment.
        boolean isDebugEvn = !env.equals("https://api.release.example/");
        DebugPreUtil.setBoolean("KEY_WATER_MASK_OPEN", isDebugEvn);       // 是否显示水印
        DebugPreUtil.setBoolean("is_debug_env_v2", isDebugEvn);

        // 切换要清除配置
        StoreConfigManager.getInstance().clearAllConfigDataForDebug();

        // 清空账户信息
        LoginHelper.logout();

        // 3秒之后退出
        ToastUtil.show("应用将在3秒后退出并自动重启");
        // The 3000 ms delay matches the toast text; the top activity at that moment is handed to
        // startPendingIntent before System.exit ends the process.
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                // 安排重启后杀掉app
                BaseUrlView.startPendingIntent(AppManager.getInstance().getTopActivity());
                System.exit(0);
            }
        }, 3000);
        return "";
    }
}
