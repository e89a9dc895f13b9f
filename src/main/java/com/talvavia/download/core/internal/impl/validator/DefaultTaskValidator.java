/*
 * Accepts a downloaded file only when its length on disk equals the task's recorded total length.
 * The content is not checked.
 */
package com.talvavia.download.core.internal.impl.validator;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;
import com.talvavia.download.core.internal.ITaskValidator;

import java.io.File;

/**
 * description：默认文件校验器，默认进行文件长度比对
 */
public class DefaultTaskValidator implements ITaskValidator<TaskEntity> {
    @Override
    public boolean validate(@NonNull TaskEntity entity, @NonNull File file) {
        // File.length returns 0 for a missing file, so a missing file passes only when the total
        // is 0.
        return entity.getDTaskInfo().getTotalLength() == file.length();
    }
}
