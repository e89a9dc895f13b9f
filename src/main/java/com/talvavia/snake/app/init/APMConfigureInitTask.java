/*
 * Starts APM crash monitoring and its animation counterpart through CrashHelper, and reports true
 * from isMainThread; CrashHelperInitTask lists this class as a dependency.
 */
package com.talvavia.snake.app.init;

import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.UtilConfig;

public class APMConfigureInitTask extends TaskNode {

    private boolean isMainProcess;

    public APMConfigureInitTask(boolean isMainProcess) {
        this.isMainProcess = isMainProcess;
    }

    @Override
    public boolean isMainThread() {
        return true;
    }

    @Override
    public void exec() {
        // Secondary processes skip the policy gate, while the main process starts nothing until
        // the policy passes.
        if (PolicyUtils.isPassPolicy() || !isMainProcess) {
            CrashHelper.initAPM(true, UtilConfig.getApplication());
            CrashHelper.initAnimApm();
        }
    }

}
