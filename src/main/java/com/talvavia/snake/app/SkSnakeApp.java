/*
 * Process entry for ":cocos:unityprocess" whose onInit does nothing; its matchProcess also accepts
 * the main process.
 */
package com.talvavia.snake.app;

import android.app.Application;

import com.talvavia.snake.system.app.IApp;

public final class SkSnakeApp extends IApp {

    @Override
    public String launchProcess(Application application) {
        return ":cocos:unityprocess";
    }

    @Override
    public void onInit(Application application) {
    }

    @Override
    public boolean matchProcess(Application application, String processName) {
        // The base match is still evaluated, but the result is true whenever the inherited
        // isMainProcess flag is set, whatever processName is.
        boolean result = super.matchProcess(application, processName);
        return isMainProcess || result;


    }
}
