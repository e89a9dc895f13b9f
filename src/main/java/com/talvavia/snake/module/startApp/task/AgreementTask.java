/*
 * Startup step for the user agreement: the task stays incomplete until SplashUserAgreeView calls
 * back.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.module.startApp.SplashUserAgreeView;

/**
 * 用户须知弹框
 */
public class AgreementTask extends StartWaitCompleteTask<StartActivity> {
    public AgreementTask(StartActivity activity) {
        super(activity);
    }

    @Override
    public void exec() {
        // completeTask is passed as the callback, so the task finishes only when
        // check2ShowAgreement invokes it, and anything that depends on this task waits until then.
        SplashUserAgreeView.check2ShowAgreement(obj, this::completeTask);
    }
}
