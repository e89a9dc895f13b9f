/*
 * Callback a TaskNode fires after its run ends, whether exec succeeded or threw.
 */
package com.talvavia.snake.arithmetic.dag.task;

public interface ITaskComplete {
    void onComplete();
}
