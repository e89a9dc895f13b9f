/*
 * A task node whose exec has an empty body, so running it does nothing.
 */
package com.talvavia.snake.app.init;

import com.talvavia.snake.arithmetic.dag.task.TaskNode;

public class MiitUtilInitTask extends TaskNode {
    @Override
    public void exec() {
    }

}
