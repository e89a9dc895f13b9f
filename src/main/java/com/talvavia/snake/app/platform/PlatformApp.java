/*
 * Registers a new PluginPlatform with PlatformServer, then starts initialization with the process
 * flag and the Application; launchProcess returns an empty string.
 */
package com.talvavia.snake.app.platform;

import android.app.Application;

import com.talvavia.snake.system.app.IApp;
import com.talvavia.snake.system.platform.PlatformServer;

public final class PlatformApp extends IApp {
    /**
     * 注册并初始化PluginPlatform
     *
     * @param context Application
     */
    @Override
    public void onInit(Application context) {
        PlatformServer.register(new PluginPlatform());
        // isMainProcess is inherited from IApp.
        PlatformServer.onInit(isMainProcess, context);
    }

    @Override
    public String launchProcess(Application app) {
        return "";
    }
}
