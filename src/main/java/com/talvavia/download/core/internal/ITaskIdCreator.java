package com.talvavia.download.core.internal;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;

/**
 * 任务ID生产器
 */
public interface ITaskIdCreator<TEntity extends TaskEntity> {
    /**
     * 无效的Id
     */
    int INVALID_ID = 0;

    /**
     * 为taskEntity创建一个唯一的ID, 并返回这个值
     */
    @IntRange(from = 1)
    int createUniqueId(@NonNull TEntity taskEntity);

    /**
     * @param taskId 待检查ID
     * @return true for valid
     */
    boolean isIdValid(int taskId);
}
