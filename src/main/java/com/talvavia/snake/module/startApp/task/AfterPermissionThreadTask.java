/*
 * Startup task that runs after PermissionTask and reports that it does not need the main thread.
 * It registers the lifecycle receiver and, unless the platform was set up earlier, the share, APM
 * and push services. It then handles an incoming UM link for obj and starts a transaction named
 * LoadConfig_from_start.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.apm.perf.impl.thinkingdata.util.TDUtils;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.app.receiver.StaticReceiverHelper;
import com.talvavia.snake.helper.jump.deeplink.umlink.UMLinkHelper;
import com.talvavia.snake.helper.push.PushServiceUtil;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.UtilConfig;

public class AfterPermissionThreadTask extends StartTask<StartActivity> {
    /**
     * True when the caller has already set up the platform; then the share, APM and push setup
     * below is skipped.
     */
    private boolean hasInitPlatform;

    public AfterPermissionThreadTask(StartActivity startActivity, boolean hasInitPlatform) {
        super(startActivity);
        addDepends(PermissionTask.class);
        this.hasInitPlatform = hasInitPlatform;
    }

    @Override
    public void exec() {
        StaticReceiverHelper.registerLifeCycle();

        if (!hasInitPlatform) {
            // 注册share
            ShareUtil.check2Init();
            // apm
            CrashHelper.initAPM(false, UtilConfig.getApplication());
            CrashHelper.getInstance();
            // 注册push
            PushServiceUtil.init(SkApplication.getInstance());
        }

        // The link is handled on every run, whatever hasInitPlatform is.
        UMLinkHelper.handleUMLinkURI(obj);

        TDUtils.startDuTransaction("LoadConfig_from_start");
    }

    @Override
    public boolean isMainThread() {
        // Returning false tells the task runner this work may run off the main thread.
        return false;
    }
}
