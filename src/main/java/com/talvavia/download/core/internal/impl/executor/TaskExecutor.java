/*
 * Thread pool for running tasks, built as a hand-off pool. A SynchronousQueue holds no tasks, so
 * each submission either reuses an idle thread or starts a new one.
 */
package com.talvavia.download.core.internal.impl.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * description：通用任务执行器
 */
public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor(int corePoolSize, long keepAliveTime) {
        // The maximum is Integer.MAX_VALUE, so tasks are not rejected for lack of threads. Idle
        // threads beyond corePoolSize exit after keepAliveTime seconds.
        super(corePoolSize, Integer.MAX_VALUE, keepAliveTime, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), Executors.defaultThreadFactory());
    }

    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public static TaskExecutor getDefault() {
        // Has no core threads and a 60 second keep-alive, so a pool left idle shrinks to zero
        // threads.
        return new TaskExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                Executors.defaultThreadFactory());
    }
}
