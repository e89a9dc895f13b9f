/*
 * Initialises the QY customer service SDK with the application once the privacy policy has passed.
 * In any process other than the main one, as set by the constructor flag, it does so without that
 * check.
 */
package com.talvavia.snake.app.init;

import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.module.customerservice.QYCustomerServiceHelper;

public class QYCustomerServiceHelperInitTask extends TaskNode {

    private boolean isMainProcess;

    public QYCustomerServiceHelperInitTask(boolean isMainProcess) {
        this.isMainProcess = isMainProcess;
    }

    @Override
    public void exec() {
        if (PolicyUtils.isPassPolicy() || !isMainProcess) {
            QYCustomerServiceHelper.initSDK(UtilConfig.getApplication());
        }
    }
}
