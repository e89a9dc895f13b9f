package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.module.homev2.HomeUnityFragment;

/**
 * Completes as soon as exec runs, after LoadConfigTask; notifyCompleteTask lets outside code call
 * completeTask as well.
 */
public class LoadSplashTask extends StartWaitCompleteTask<HomeUnityFragment> {

    public final boolean needSplash = false;

    public LoadSplashTask(HomeUnityFragment obj) {
        super(obj);
        addDepends(LoadConfigTask.class);
    }

    @Override
    public void exec() {
        completeTask();
    }


    public void notifyCompleteTask() {
        completeTask();
    }
}
