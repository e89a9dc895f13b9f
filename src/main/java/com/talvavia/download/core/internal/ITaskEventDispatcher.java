/*
 * Contract for forwarding task lifecycle events, each an Event paired with the task entity and
 * optionally an exception.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.download.core.TaskEntity;

/**
 * 转发来自Task产生的事件
 */
public interface ITaskEventDispatcher<TEntity extends TaskEntity> {
    /**
     * WAITING and CONNECTING share names with IEntity.Status values, but START, RESUME and
     * UPDATING have no status counterpart, so events and statuses are separate sets.
     */
    enum Event {
        /**
         * 开始下载
         */
        START,
        /**
         * 恢复下载
         */
        RESUME,
        /**
         * 连接中
         */
        CONNECTING,
        /**
         * 等待中
         */
        WAITING,
        /**
         * 更新进度
         */
        UPDATING,
        /**
         * 暂停下载
         */
        PAUSED,
        /**
         * 取消下载
         */
        CANCELLED,
        /**
         * 完成下载
         */
        COMPLETED,
        /**
         * 下载失败
         */
        FAILED,
    }

    /**
     * 分发事件
     */
    void dispatchEvent(@NonNull Event event, @NonNull TEntity taskEntity);

    /**
     * 分发事件，携带异常
     */
    void dispatchEventWithException(@NonNull Event event, @NonNull TEntity taskEntity, @Nullable Exception e);
}
