/*
 * Creates the CrashHelper instance under the same policy-or-secondary-process gate as
 * APMConfigureInitTask, which is declared as a dependency, and reports true from isMainThread.
 */
package com.talvavia.snake.app.init;

import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.helper.statictics.CrashHelper;

public class CrashHelperInitTask extends TaskNode {

    private boolean isMainProcess;

    public CrashHelperInitTask(boolean isMainProcess) {
        this.isMainProcess = isMainProcess;
        addDepends(APMConfigureInitTask.class);
    }
    @Override
    public boolean isMainThread() {
        return true;
    }

    @Override
    public void exec() {
        if (PolicyUtils.isPassPolicy() || !isMainProcess) {
            CrashHelper.getInstance();
        }
    }
}
