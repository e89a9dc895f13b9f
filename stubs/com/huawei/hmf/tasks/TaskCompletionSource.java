/* Stand-in for the HMS task library (com.huawei.hmf.tasks), which is not available: a small working Task; only the members the app calls. */
package com.huawei.hmf.tasks;

/** Completes a Task from outside. */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception e) {
        task.setException(e);
    }

    public void cancel() {
        task.cancel();
    }
}
