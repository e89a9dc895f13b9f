/*
 * Contract for judging whether a file already on disk is valid for a given task entity.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;

import java.io.File;

public interface ITaskValidator<TEntity extends TaskEntity> {
    /**
     * 验证任务文件是否有效
     */
    boolean validate(@NonNull TEntity taskEntity, @NonNull File taskFile);
}
