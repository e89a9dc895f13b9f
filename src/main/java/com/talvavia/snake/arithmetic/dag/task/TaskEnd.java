/*
 * Empty main-thread sink attached after every leaf; its completion ends the graph.
 */
package com.talvavia.snake.arithmetic.dag.task;

public class TaskEnd extends TaskNode {

    @Override
    public void exec() {

    }

    @Override
    public boolean isMainThread() {
        return true;
    }
}
