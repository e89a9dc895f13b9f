/*
 * Runs the start permission flow on the home fragment, after login, when the channel plugin
 * enables it. If the device supports a dynamic request for the installed-apps permission, it
 * requests that permission through RxPermissions. Otherwise, or when the plugin disables this
 * task, or when processPermission takes its second callback, it completes directly. PermissionTask
 * checks the same plugin flag the opposite way on StartActivity.
 */
package com.talvavia.snake.module.startApp.task;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.startApp.permission.StartPermissionUtil;
import com.talvavia.snake.system.permission.PermissionHelper;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import io.reactivex.rxjava3.disposables.Disposable;

public class HomePermissionTask extends StartWaitCompleteTask<HomeUnityFragment> {

    /**
     * Kept so that doAfterPermission can dispose the request subscription; it stays null when no
     * request is made.
     */
    private Disposable disposable;

    public HomePermissionTask(HomeUnityFragment obj) {
        super(obj);
        addDepends(LoginTask.class);
    }

    @Override
    public void exec() {
        if (!DefaultChannelPlugin.sChannelPlugin.useHomePermissionTask()) {
            doAfterPermission();
            return;
        }
        StartPermissionUtil.processPermission(obj, () -> {
            String[] permission = null;
            if (PermissionRequestHelper.isSupportDynamicRequestInstalledApp(obj.getContext())) {
                permission = new String[]{"com.android.permission.GET_INSTALLED_APPS"};
            }

            if (permission == null) {
                doAfterPermission();
            } else {
                // The cast requires the fragment's context to be a FragmentActivity. Each result
                // is reported, and the task completes when the request stream errors or completes.
                disposable = new RxPermissions((FragmentActivity) obj.getContext()).request(permission)
                        .subscribe(
                                (aBoolean) -> {
                                    PermissionHelper.requestPermissionResult("OnStartPermission", aBoolean);
                                }, throwable -> {
                                    doAfterPermission();
                                }, () -> {
                                    doAfterPermission();
                                });
                // Called right after the request is issued.
                PolicyToastHolder.clearToast(50);
            }
        }, () -> {
            doAfterPermission();
        });
    }

    /**
     * Disposes any pending request, then completes the task.
     */
    private void doAfterPermission() {
        if (disposable != null) {
            disposable.dispose();
        }
        completeTask();
    }
}
