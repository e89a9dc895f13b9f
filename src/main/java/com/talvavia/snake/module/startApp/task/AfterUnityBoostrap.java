/*
 * Waits for AgreementTask, then completes at once, so tasks that depend on it start only after the
 * agreement step has completed.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.app.activity.StartActivity;

public class AfterUnityBoostrap extends StartWaitCompleteTask<StartActivity> {
    public AfterUnityBoostrap(StartActivity activity) {
        super(activity);
        addDepends(AgreementTask.class);
    }


    @Override
    public void exec() {
        completeTask();
    }
}
