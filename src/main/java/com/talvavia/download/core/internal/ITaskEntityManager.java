/*
 * Contract for keeping task entities by task id: save, look up, remove, clear, list all, load a
 * cache, and find an entity matching a given one. Implementations decide the storage and what
 * counts as a match.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.download.core.TaskEntity;

import java.util.List;

public interface ITaskEntityManager<TEntity extends TaskEntity> {
    void clear();

    boolean contains(int taskId);

    /**
     * 获取全部的任务实体实例
     */
    List<TEntity> getAllTaskEntityList();

    /**
     * 获取与参数实体相同的任务实体，若无相同的则返回空
     */
    @Nullable
    TEntity getSameHashTaskEntity(TEntity paramsTaskEntity);

    TEntity getTaskEntity(int taskId);

    void loadCache();

    void remove(int taskId);

    /**
     * 保存任务实体
     */
    void save(@NonNull TEntity taskEntity);
}
