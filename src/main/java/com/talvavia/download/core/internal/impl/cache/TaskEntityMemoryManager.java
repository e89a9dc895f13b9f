/*
 * Holds task entities in memory in a ConcurrentHashMap keyed by task id, with lookup, save, remove
 * and clear working directly on the map. getSameHashTaskEntity finds a different stored entity
 * with the same URL, directory path and file name. loadCache is empty, so nothing is restored from
 * elsewhere.
 */
package com.talvavia.download.core.internal.impl.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;
import com.talvavia.download.core.internal.ITaskEntityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskEntityMemoryManager implements ITaskEntityManager<TaskEntity> {

    /**
     * Concurrent map so iteration in the scans is not broken by saves or removes from other
     * threads.
     */
    private final Map<Integer, TaskEntity> mTaskEntities;

    public TaskEntityMemoryManager() {
        this.mTaskEntities = new ConcurrentHashMap<>();
    }

    @Override
    public List<TaskEntity> getAllTaskEntityList() {
        // Copies the values into a fresh list, so callers can change the list without touching the
        // cache.
        List<TaskEntity> arrayList = new ArrayList<>();
        for (Map.Entry<Integer, TaskEntity> taskEntityEntry : mTaskEntities.entrySet()) {
            arrayList.add(taskEntityEntry.getValue());
        }
        return arrayList;
    }

    @Override
    public TaskEntity getSameHashTaskEntity(TaskEntity entity) {
        for (Map.Entry<Integer, TaskEntity> taskEntityEntry : mTaskEntities.entrySet()) {
            TaskEntity cacheEntity = taskEntityEntry.getValue();
            // Skips null values and the very same instance, so an entity already saved is never
            // reported as its own duplicate.
            if (cacheEntity != null && cacheEntity != entity) {
                String cUrl = cacheEntity.getUrl();
                File cFileDir = cacheEntity.getFileDir();
                String cFileName = cacheEntity.getFileName();
                // URL and directory path must both be equal before the file name is checked. The
                // cached values are the receivers of equals.
                if (cUrl.equals(entity.getUrl()) && cFileDir.getPath().equals(entity.getFileDir().getPath())) {
                    // Names match when both are empty (null or ""), or when both are set and
                    // equal. For example, cached "a.apk" with new "a.apk" gives !(false || false)
                    // = true, and with new "" gives !(true || …) = false.
                    boolean sameFileName = TextUtils.isEmpty(cFileName) ? TextUtils.isEmpty(entity.getFileName()) : !(TextUtils.isEmpty(entity.getFileName()) || !cFileName.equals(entity.getFileName()));
                    if (sameFileName) {
                        return cacheEntity;
                    }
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
        // Keyed by task id, so saving again under the same id overwrites the earlier entity.
        mTaskEntities.put(entity.getTaskId(), entity);
    }

    @Override
    public void remove(int taskId) {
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
        // Returns null when the id was never saved or has been removed.
        return mTaskEntities.get(taskId);
    }
}
