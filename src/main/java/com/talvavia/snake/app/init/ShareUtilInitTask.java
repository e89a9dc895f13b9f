/*
 * Calls ShareUtil.check2Init, with no policy gate or dependency of its own.
 */
package com.talvavia.snake.app.init;

import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.lib.plugin.ShareUtil;

public class ShareUtilInitTask extends TaskNode {
    @Override
    public void exec() {
        ShareUtil.check2Init();
    }
}
