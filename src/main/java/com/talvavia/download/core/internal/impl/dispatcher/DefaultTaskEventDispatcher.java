/*
 * Sends every task event to the single abstract onEvent hook. dispatchEvent forwards with a null
 * exception, and dispatchEventWithException passes its exception through unchanged, so subclasses
 * handle plain and failed events in one place.
 */
package com.talvavia.download.core.internal.impl.dispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.download.core.TaskEntity;
import com.talvavia.download.core.internal.ITaskEventDispatcher;

/**
 * description：默认任务事件分发器，子类需要实现onEvent接口
 */
public abstract class DefaultTaskEventDispatcher implements ITaskEventDispatcher<TaskEntity> {
    @Override
    public void dispatchEvent(@NonNull Event event, @NonNull TaskEntity entity) {
        dispatchEventWithException(event, entity, null);
    }

    @Override
    public void dispatchEventWithException(@NonNull Event event, @NonNull TaskEntity entity, @Nullable Exception e) {
        onEvent(event, entity, e);
    }

    /**
     * The exception is null for events sent through dispatchEvent.
     */
    public abstract void onEvent(Event event, TaskEntity entity, Exception e);
}
