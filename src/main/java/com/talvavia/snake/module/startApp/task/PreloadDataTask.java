/*
 * Runs StartAppManager's three preload steps and the ad toast button preload, in the order shown,
 * after GetABConfigTask.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.login.StartAppManager;
import com.talvavia.snake.module.homev2.HomeUnityFragment;

public class PreloadDataTask extends StartTask<HomeUnityFragment> {


    public PreloadDataTask(HomeUnityFragment obj) {
        super(obj);
        addDepends(GetABConfigTask.class);
    }


    @Override
    public void exec() {
        StartAppManager.preloadAfterParseConfig();
        StartAppManager.preloadAfterStoreConfigSuccess();
        StartAppManager.loadAfterLogin();
        ConfigManager.getInstance().getmConfig().showAdConfig.preloadAdToastBtn();
    }

    /**
     * Returning false means exec does not ask for the main thread.
     */
    @Override
    public boolean isMainThread() {
        return false;
    }
}
