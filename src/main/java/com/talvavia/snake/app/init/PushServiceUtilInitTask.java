/*
 * Initialises the push service with the application instance, but only after the privacy policy
 * check passes; otherwise exec does nothing.
 */
package com.talvavia.snake.app.init;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.helper.push.PushServiceUtil;

public class PushServiceUtilInitTask extends TaskNode {

    @Override
    public void exec() {
        if (PolicyUtils.isPassPolicy()) {
            PushServiceUtil.init(SkApplication.getInstance());
        }
    }
}
