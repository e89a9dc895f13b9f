/* Stand-in for the HMS task library (com.huawei.hmf.tasks), which is not available: a small working Task; only the members the app calls. */
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    /** Runs the callable on the executor; the task completes with its value or exception. */
    public static <TResult> Task<TResult> callInBackground(Executor executor, Callable<TResult> callable) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** A task already failed with the exception. */
    public static <TResult> Task<TResult> fromException(Exception e) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }
}
