/*
 * Base for startup DAG tasks: it holds one typed object for subclasses and reports the main thread
 * unless a subclass overrides isMainThread.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.snake.arithmetic.dag.task.TaskNode;

public abstract class StartTask<T> extends TaskNode {
    public static String APPLICATION_HAS_INIT_PLATFORM = "hasInitPlatform";

    @Override
    public boolean isMainThread() {
        return true;
    }

    protected T obj;

    public StartTask(T obj) {
        this.obj = obj;
    }
}
