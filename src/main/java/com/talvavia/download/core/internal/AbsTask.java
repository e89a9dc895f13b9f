/*
 * Base for task runnables that tracks whether start() is running. execute raises an atomic flag,
 * runs start() on the same thread, then lowers the flag.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsTask extends NamedTaskRunnable {
    private final AtomicBoolean mIsExecuting = new AtomicBoolean(false);

    public AbsTask(@NonNull String tag) {
        super(tag);
    }

    public abstract void cancel();

    public boolean isExecuting() {
        return mIsExecuting.get();
    }

    public abstract void pause();

    /**
     * 由execute方法调用，调用期间IsExecuting状态为true，结束时设置为false
     */
    public abstract void start();

    @Override
    protected void execute() {
        mIsExecuting.set(true);
        start();
        // Skipped if start() throws, which leaves the flag true.
        mIsExecuting.set(false);
    }
}
