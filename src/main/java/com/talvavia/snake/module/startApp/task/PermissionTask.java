package com.talvavia.snake.module.startApp.task;

import android.view.View;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.module.startApp.permission.StartPermissionUtil;
import com.talvavia.snake.system.permission.PermissionHelper;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * StartActivity counterpart of HomePermissionTask. It runs after AfterUnityBoostrap when the
 * channel plugin does not use the home permission task. It runs processPermission on the
 * activity's root layout and may request the installed-apps permission through RxPermissions. Each
 * path here that finishes the task goes through doAfterPermission, which also marks the policy as
 * passed and hides the user agreement view.
 */
public class PermissionTask extends StartWaitCompleteTask<StartActivity> {

    private Disposable disposable;

    public PermissionTask(StartActivity obj) {
        super(obj);
        addDepends(AfterUnityBoostrap.class);
    }

    @Override
    public void exec() {
        // This is the inverse of the check in HomePermissionTask, so only one of the two tasks
        // runs the flow; this one still passes the policy and hides the view.
        if (DefaultChannelPlugin.sChannelPlugin.useHomePermissionTask()) {
            doAfterPermission();
            return;
        }
        StartPermissionUtil.processPermission(obj.activityRootLayout, () -> {
            String[] permission = null;
            if (PermissionRequestHelper.isSupportDynamicRequestInstalledApp(obj)) {
                permission = new String[]{"com.android.permission.GET_INSTALLED_APPS"};
            }

            if (permission == null) {
                doAfterPermission();
            } else {
                disposable = new RxPermissions(obj).request(permission)
                        .subscribe(
                                aBoolean -> {
                                    PermissionHelper.requestPermissionResult("OnStartPermission", aBoolean);
                                }, throwable -> {
                                    doAfterPermission();
                                }, () -> {
                                    doAfterPermission();
                                });
                PolicyToastHolder.clearToast(50);
            }
        }, () -> {
            doAfterPermission();
        });
    }

    private void doAfterPermission() {
        if (disposable != null) {
            disposable.dispose();
        }
        // Runs on every completion, including when the plugin sends permissions to the home task.
        PolicyUtils.passPolicy();
        hideUserAgree();
        completeTask();
    }

    private void hideUserAgree() {
        // The null check avoids a crash when the layout has no user_agree_view.
        if (obj.findViewById(R.id.user_agree_view) != null)
            obj.findViewById(R.id.user_agree_view).setVisibility(View.GONE);
    }

}
