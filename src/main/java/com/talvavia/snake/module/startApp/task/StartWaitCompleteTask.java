/*
 * Startup task that stays unfinished after exec returns. run records the start time, marks the
 * task running and calls exec. Completion comes later, when a subclass calls completeTask, which
 * logs the elapsed time, marks the task completed and fires the completion callback.
 */
package com.talvavia.snake.module.startApp.task;

import android.util.Log;

public abstract class StartWaitCompleteTask<T> extends StartTask<T> {

    public StartWaitCompleteTask(T obj){
        super(obj);
    }

    private long startTime;

    protected void completeTask(){
        Log.i("StartWaitCompleteTask", "complete task:" + getClass().getName() + " cast time: " + (System.currentTimeMillis() - startTime));
        // 2: completed
        taskState.set(2);
        if(taskComplete != null){
            taskComplete.onComplete();
        }
        // Cleared after firing, so a second completeTask call logs and sets the state again but
        // does not notify the callback twice.
        taskComplete = null;
    }

    @Override
    public synchronized void run() {
        try {
            startTime = System.currentTimeMillis();
            Log.i("StartWaitCompleteTask", "start run task:" + getClass().getName());
            // 1: running
            taskState.set(1);
            exec();
        } catch (Throwable e) {
            e.printStackTrace();
            // A throw from exec still completes the task, so the completion callback fires even
            // when exec fails.
            completeTask();
        }

    }
}
