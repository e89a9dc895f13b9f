package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

/**
 * A task run by the download executors: while execute() runs, the worker thread carries the
 * task's name; the thread's own name is restored afterwards.
 */
public abstract class NamedTaskRunnable implements Runnable {
    protected final String name;

    public NamedTaskRunnable(@NonNull String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            thread.setName(oldName);
        }
    }

    public String getName() {
        return name;
    }

    protected abstract void execute();
}
