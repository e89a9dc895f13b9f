/*
 * Contract for controlling download tasks: start, pause, resume or cancel one entity or all of
 * them, and put an entity in the waiting queue. It also registers and unregisters observers of
 * task changes.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;

public interface ITaskManager<TEntity extends TaskEntity> {
    /**
     * 加入等待队列
     */
    void addToWait(@NonNull TEntity twinTaskEntity);

    /**
     * 取消一个任务
     */
    void cancel(@NonNull TEntity taskEntity);

    /**
     * 取消所有任务
     */
    void cancelAll();

    /**
     * 暂停一个任务
     */
    void pause(@NonNull TEntity taskEntity);

    /**
     * 暂停全部任务
     */
    void pauseAll();

    /**
     * 恢复一个任务
     */
    void resume(@NonNull TEntity taskEntity);

    /**
     * 恢复全部任务
     */
    void resumeAll();

    void start(@NonNull TEntity taskEntity);

    void addTaskObserver(TaskObserver listener);

    void removeTaskObserver(TaskObserver listener);
}
