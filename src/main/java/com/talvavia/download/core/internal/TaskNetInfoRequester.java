/*
 * Base for a named runnable that fetches a task's TaskNetInfo over an ITaskHttpConnection and
 * reports back through OnTaskInfoRequestListener. Subclasses supply start and stop. The runner's
 * execute calls start between setting and clearing an executing flag, so other threads can poll
 * isExecuting.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 实现此类请求网络任务的基础信息
 */
public abstract class TaskNetInfoRequester<TEntity extends TaskEntity> extends NamedTaskRunnable {

    /**
     * AtomicBoolean so a thread calling isExecuting sees the value written by the thread running
     * execute.
     */
    private final AtomicBoolean mIsExecuting = new AtomicBoolean(false);

    protected final TEntity mTaskEntity;

    protected final ITaskHttpConnection mTaskHttpConnection;

    /**
     * 任务信息请求，结束的回调
     */
    protected final OnTaskInfoRequestListener mOnTaskInfoRequestListener;

    public TaskNetInfoRequester(@NonNull TEntity entity, @NonNull ITaskHttpConnection connection, @NonNull OnTaskInfoRequestListener listener) {
        // Gives the runnable a per-task name, for example task id 7 becomes "task7-requester".
        super("task" + entity.getTaskId() + "-requester");
        this.mTaskEntity = entity;
        this.mTaskHttpConnection = connection;
        this.mOnTaskInfoRequestListener = listener;
    }

    @Override
    protected void execute() {
        // The flag brackets the synchronous call to start. isExecuting reads true while start runs
        // and false once it has returned.
        mIsExecuting.set(true);
        start();
        mIsExecuting.set(false);
    }

    /**
     * Callback through which a request reports either the parsed TaskNetInfo or the exception that
     * ended it.
     */
    public interface OnTaskInfoRequestListener {

        void onRequestSuccess(TaskNetInfo netInfo);

        void onRequestError(Exception e);
    }

    public boolean isExecuting() {
        return mIsExecuting.get();
    }

    public abstract void start();

    /**
     * Declared separately from start so a caller on another thread can ask a running request to
     * end.
     */
    public abstract void stop();
}
