/*
 * Shows a fixed-size dialog asking for the phone-state permission, unless it is already granted,
 * and then runs one of two caller tasks. show() checks the permission first and runs nextTask
 * directly if it is held; otherwise it builds the dialog, stores both tasks and displays it. A
 * button click starts an RxPermissions request and closes the dialog. When the request stream
 * ends, onResult checks the permission again to pick nextTask or cancelTask. The close control
 * always runs cancelTask.
 */
package com.talvavia.snake.module.startApp.permission;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.system.permission.PermissionHelper;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.v1dialog.DialogCustomSize;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * 基础权限获取
 */
public class PhonePermissionFragment extends DialogCustomSize {
    private TextView startPermissionBtn;
    /**
     * Created on the first click from the activity found through the dialog's context, then reused
     * for later clicks.
     */
    private RxPermissions rxPermissions;
    /**
     * Holds the subscription of the current request, so a repeated click disposes the old one
     * before starting a new one.
     */
    private Disposable disposable;


    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            try {
                if (rxPermissions == null) {
                    // The scanned activity must be a FragmentActivity; a failed cast ends in the
                    // catch below, and the dialog still closes without running either task.
                    rxPermissions = new RxPermissions((FragmentActivity) ContextUtil.scanActivity(getContext()));
                }
                Disposable disposable1 = disposable;
                if (disposable1 != null) {
                    disposable1.dispose();
                    disposable = null;
                }
                Observable<Permission> observable = rxPermissions.requestEach("android.permission.READ_PHONE_STATE");
                // Each emitted Permission is passed to PermissionHelper with its name and grant
                // flag. onResult runs once the stream errors or completes, and it reads the
                // permission state again instead of using the emitted flag.
                disposable = observable.subscribe((Consumer<Permission>) permission -> PermissionHelper.requestPermissionResult(permission.name, permission.granted), throwable -> onResult(), () -> onResult());

                PolicyToastHolder.clearToast(100L);
            } catch (Throwable ignored) {
            }
            // This runs right after subscribing and also after any caught exception, so the dialog
            // is already closed when onResult later picks a task.
            close();
        }
    };
    /**
     * A granted permission leads to nextTask and anything else leads to cancelTask; a null task is
     * skipped.
     */
    private void onResult() {
        if (PermissionRequestHelper.isPermissionGranted(getContext(), "android.permission.READ_PHONE_STATE")) {
            if (nextTask != null) {
                nextTask.run();
            }
        } else {
            if (cancelTask != null) {
                cancelTask.run();
            }
        }
    }
    /**
     * Both tasks are set by show() after construction and may be null.
     */
    private Runnable nextTask;
    private Runnable cancelTask;

    public PhonePermissionFragment(Context context) {
        super(context);
        // The 460 by 280 dp content size is converted to pixels for this screen.
        setContentSize(ScreenUtil.dip2px(460f), ScreenUtil.dip2px(280f));
        initView();
    }

    private void initView() {
        startPermissionBtn = (TextView) findViewById(R.id.start_permission_btn);
        startPermissionBtn.setOnClickListener(singleClickListener);
        // Closing through the close control counts as a refusal: cancelTask runs, then the dialog
        // closes.
        setOnClickCloseCallBack(new OnClickCloseCallBack() {
            @Override
            public void onClickClose(DialogCustomSize dialog) {
                if (cancelTask != null) {
                    cancelTask.run();
                }
                close();
            }
        });
    }


    public static void show(Context context, Runnable nextTaskB, Runnable cancelTaskB) {
        if (PermissionRequestHelper.isPermissionGranted(context, "android.permission.READ_PHONE_STATE")) {
            if (nextTaskB != null) {
                nextTaskB.run();
            }
            return;
        }
        PhonePermissionFragment view = new PhonePermissionFragment(context);
        view.nextTask = nextTaskB;
        view.cancelTask = cancelTaskB;

        // The back key and outside touches cannot dismiss the dialog, so it only goes away through
        // the request button or the close control.
        DialogBuilder.newBuilder().setContentView(view).setCanBackClose(false).setCanceledOnTouchOutside(false).setAnimType(1).show();

    }
    @Override
    protected int onCreateLayoutId() {
        return R.layout.permission_phone_view;
    }
}
