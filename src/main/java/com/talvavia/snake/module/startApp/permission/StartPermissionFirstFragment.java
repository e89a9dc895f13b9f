/*
 * A full-screen overlay that opens the permission flow and forwards the user's choice to caller
 * tasks. show() adds it to a parent view only when it is needed and not already present, and
 * records the time it was shown. Both buttons share one listener that runs nextTask or cancelTask
 * and then removes the overlay.
 */
package com.talvavia.snake.module.startApp.permission;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.storage.sp.SharePrefUtil;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 权限申请的第一个页面
 */
public class StartPermissionFirstFragment extends FrameLayout {
    private TextView closeIv;
    private TextView startPermissionBtn;

    /**
     * The close button runs cancelTask, and any other clicked view runs nextTask; in both cases
     * the overlay removes itself afterwards.
     */
    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == closeIv) {
                if (cancelTask != null) {
                    cancelTask.run();
                }
            } else {
                if (nextTask != null) {
                    nextTask.run();
                }
            }
            removeSelf();
        }
    };
    private Runnable nextTask;
    private Runnable cancelTask;

    public StartPermissionFirstFragment(Context context) {
        super(context);
        inflate(context, R.layout.start_permission_first_view, this);
        initView();
    }

    private void initView() {
        closeIv = (TextView) findViewById(R.id.close_permission_btn);
        startPermissionBtn = (TextView) findViewById(R.id.start_permission_btn);
        closeIv.setOnClickListener(singleClickListener);
        startPermissionBtn.setOnClickListener(singleClickListener);
    }


    public static void show(ViewGroup parent, Runnable nextTaskB, Runnable cancelTaskB) {
        // The overlay is skipped only when the policy is accepted and phone-state permission is
        // held; in that case nextTask runs at once.
        if (PolicyUtils.isPassPolicy() && PermissionRequestHelper.isPermissionGranted(parent.getContext(), "android.permission.READ_PHONE_STATE")) {
            if (nextTaskB != null) {
                nextTaskB.run();
            }
            return;
        }

        // If an overlay is already in this parent, the method returns without running either task,
        // so the existing overlay keeps control of the flow.
        StartPermissionFirstFragment view = ViewHelper.hasClassInstance(parent, StartPermissionFirstFragment.class);
        if (view != null) {
            return;
        }
        view = new StartPermissionFirstFragment(parent.getContext());
        // Both -1 values mean MATCH_PARENT, so the overlay covers the whole parent.
        parent.addView(view, new FrameLayout.LayoutParams(-1, -1));
        view.nextTask = nextTaskB;
        view.cancelTask = cancelTaskB;
        //设置今天已经显示过弹窗了
        SharePrefUtil.getKVStore().put("start_permission_first_guide", System.currentTimeMillis(), Long.class);
    }



    /**
     * This may only run while the overlay is attached; with no parent, removeView is called on
     * null and throws NullPointerException.
     */
    private void removeSelf() {
        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
    }
}
