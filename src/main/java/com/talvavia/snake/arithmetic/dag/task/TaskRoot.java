/*
 * Empty main-thread start node placed before every task without dependencies.
 */
package com.talvavia.snake.arithmetic.dag.task;

public class TaskRoot extends TaskNode {

    @Override
    public void exec() {

    }

    @Override
    public boolean isMainThread() {
        return true;
    }
}
