/*
 * Hands out task ids from a counter shared by all calls, ignoring the entity, and treats only
 * positive ids as valid.
 */
package com.talvavia.download.core.internal.impl.id;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;
import com.talvavia.download.core.internal.ITaskIdCreator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * description：默认任务id创建器
 */
public class DefaultTaskIdCreator implements ITaskIdCreator<TaskEntity> {
    final private AtomicInteger mSequence = new AtomicInteger(0);

    @Override
    public int createUniqueId(@NonNull TaskEntity entity) {
        // Atomic increment makes concurrent calls get distinct ids. The first id is 1, and ids
        // stay positive until the counter passes Integer.MAX_VALUE and wraps.
        return mSequence.incrementAndGet();
    }

    @Override
    public boolean isIdValid(int id) {
        return id > 0;
    }
}
