/*
 * Initializes processes matching ":unityprocess": platform utilities are set up first, then the
 * channel plugin's unity-process hook runs.
 */
package com.talvavia.snake.app;

import android.app.Application;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.platformconfig.PlatformFactory;
import com.talvavia.snake.system.app.IApp;

public class SkUnityApp extends IApp {
    @Override
    public String launchProcess(Application application) {
        return ":unityprocess";
    }

    @Override
    public void onInit(Application application) {
        // 平台相关
        PlatformUtil.init(application, PlatformFactory.getPlatform(application));

        // Uses the same platform setup as the cocos process, followed by the unity-specific
        // channel hook.
        DefaultChannelPlugin.sChannelPlugin.onUnityProcessInit();

    }
}
