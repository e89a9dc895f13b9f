/*
 * Keeps task entities in a ConcurrentHashMap keyed by task id. save, remove, contains and
 * getTaskEntity go straight to that map. getSameHashTaskEntity scans it for another entity aimed
 * at the same URL, directory and file name. loadCache has an empty body, so the map holds only
 * what was saved after construction.
 */
package com.talvavia.download.core.internal.impl.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.download.core.TaskEntity;
import com.talvavia.download.core.internal.ITaskEntityManager;
import com.talvavia.download.core.internal.impl.executor.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskEntityDatabaseManager implements ITaskEntityManager<TaskEntity> {

    private final TaskExecutor mTaskExecutor;
    /**
     * ConcurrentHashMap lets the scans below run while other threads save or remove without a
     * ConcurrentModificationException. It also rejects null keys and values.
     */
    private final Map<Integer, TaskEntity> mTaskEntities;

    public TaskEntityDatabaseManager(@NonNull TaskExecutor executor) {
        this.mTaskEntities = new ConcurrentHashMap<>();
        this.mTaskExecutor = executor;
    }

    @Override
    public List<TaskEntity> getAllTaskEntityList() {
        // Builds a new snapshot list, so adding to or removing from the result does not change the
        // map.
        List<TaskEntity> arrayList = new ArrayList<>();
        for (Map.Entry<Integer, TaskEntity> taskEntityEntry : mTaskEntities.entrySet()) {
            arrayList.add(taskEntityEntry.getValue());
        }
        return arrayList;
    }

    @Override
    @Nullable
    public TaskEntity getSameHashTaskEntity(TaskEntity entity) {
        for (Map.Entry<Integer, TaskEntity> taskEntityEntry : mTaskEntities.entrySet()) {
            TaskEntity cacheEntity = taskEntityEntry.getValue();
            // Identity check: the entity never matches itself. A separate object with the same
            // URL, directory and name does match.
            if (cacheEntity != null && cacheEntity != entity) {
                String cUrl = cacheEntity.getUrl();
                File cFileDir = cacheEntity.getFileDir();
                String cFileName = cacheEntity.getFileName();
                // The cached URL is the receiver of equals, so a null URL on the entity being
                // checked simply gives false.
                boolean sameUrl = cUrl.equals(entity.getUrl());
                boolean sameDir = cFileDir.getPath().equals(entity.getFileDir().getPath());
                boolean sameFileNma;
                // Null and "" both count as empty. Two empty names match, one empty and one set do
                // not, and two set names compare with equals. For example, cached "a.apk" against
                // a new null gives false.
                if (TextUtils.isEmpty(cFileName)) {
                    sameFileNma = TextUtils.isEmpty(entity.getFileName());
                } else {
                    sameFileNma = (TextUtils.isEmpty(entity.getFileName()) ? false : cFileName.equals(entity.getFileName()));
                }
                if (sameUrl && sameDir && sameFileNma) {
                    // Returns the first match in the map's iteration order, which
                    // ConcurrentHashMap does not define.
                    return cacheEntity;
                }
            }
        }
        return null;
    }

    @Override
    public void loadCache() {
    }

    @Override
    public void save(@NonNull TaskEntity entity) {
        // A second save with the same task id replaces the earlier entity.
        mTaskEntities.put(entity.getTaskId(), entity);
    }

    @Override
    public void remove(int taskId) {
        // Removing an id that is not present leaves the map unchanged.
        mTaskEntities.remove(taskId);
    }

    @Override
    public void clear() {
        mTaskEntities.clear();
    }

    @Override
    public boolean contains(int taskId) {
        return mTaskEntities.containsKey(taskId);
    }

    @Override
    public TaskEntity getTaskEntity(int taskId) {
        // Returns null when no entity is stored under the id.
        return mTaskEntities.get(taskId);
    }
}
