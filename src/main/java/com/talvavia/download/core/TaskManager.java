/*
 * Queues, starts, pauses, resumes and cancels download tasks under a concurrency cap. Every public
 * operation goes through runOnHandlerThread, so the running-task map and the sorted waiting list
 * are changed from one dedicated HandlerThread. realStart hands a task to the thread pool while
 * fewer than mMaxConCurrency are running; otherwise it parks the entity in the waiting list. Tasks
 * built by the HTTP task factory report back through the anonymous dispatcher, which turns each
 * event into listener callbacks, releases the task's slot, starts the head of the waiting list
 * where a slot frees up, retries failures up to the entity's limit, and posts an observer
 * notification to the main thread. A Builder checks the limits and fills in default collaborators
 * before the constructor starts the handler thread and loads the entity cache.
 */
package com.talvavia.download.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.talvavia.download.core.internal.IEntity;
import com.talvavia.download.core.internal.ITaskEntityManager;
import com.talvavia.download.core.internal.ITaskEventDispatcher;
import com.talvavia.download.core.internal.ITaskHttpConnection;
import com.talvavia.download.core.internal.ITaskIdCreator;
import com.talvavia.download.core.internal.ITaskManager;
import com.talvavia.download.core.internal.ITaskOutputStream;
import com.talvavia.download.core.internal.ITaskRangeStrategy;
import com.talvavia.download.core.internal.ITaskValidator;
import com.talvavia.download.core.internal.OnTaskDownloadListener;
import com.talvavia.download.core.internal.Task;
import com.talvavia.download.core.internal.TaskObservable;
import com.talvavia.download.core.internal.TaskObserver;
import com.talvavia.download.core.internal.TaskStatusChecks;
import com.talvavia.download.core.internal.impl.cache.TaskEntityMemoryManager;
import com.talvavia.download.core.internal.impl.conn.DefaultTaskHttpConnection;
import com.talvavia.download.core.internal.impl.dispatcher.DefaultTaskEventDispatcher;
import com.talvavia.download.core.internal.impl.executor.TaskExecutor;
import com.talvavia.download.core.internal.impl.id.DefaultTaskIdCreator;
import com.talvavia.download.core.internal.impl.io.SandboxTaskOutputStream;
import com.talvavia.download.core.internal.impl.range.DefaultTaskRangeStrategy;
import com.talvavia.download.core.internal.impl.validator.DefaultTaskValidator;
import com.talvavia.download.core.utils.InnerFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 任务管理类
 */
public final class TaskManager implements ITaskManager<TaskEntity> {

    /**
     * Log tag used by every DLog call in this class, including the calls inside the anonymous
     * dispatcher.
     */
    private static final String TAG = "TaskManager";

    /**
     * 下载任务分发器
     */
    private final ITaskEventDispatcher<TaskEntity> mTaskEventDispatcher =
            new DefaultTaskEventDispatcher() {

                // Bound to the main looper. It delivers listener callbacks when the entity asks
                // for main-thread delivery, and it always delivers observer notifications.
                private final Handler mMainHandler = new Handler(Looper.getMainLooper());

                /**
                 * 回调监听器
                 */
                private void callbackListener(boolean isAutoCallbackToMain, @NonNull Runnable runnable) {
                    // When true, the runnable is queued on the main thread and runs after onEvent
                    // has returned. When false, it runs synchronously on whatever thread
                    // dispatched the event.
                    if (isAutoCallbackToMain) {
                        mMainHandler.post(runnable);
                    } else {
                        runnable.run();
                    }
                }

                // Each listener lambda captures the listener and the auto-main flag read below,
                // and checks the listener for null itself. An entity without a listener still gets
                // its bookkeeping and its observer notification.
                @Override
                public void onEvent(Event event, TaskEntity taskEntity, Exception exception) {
                    final int taskId = taskEntity.getTaskId();
                    final long totalSize = taskEntity.getDTaskInfo().getTotalLength();
                    final long dSize = taskEntity.getDTaskInfo().getCurrentLength();

                    // Progress is logged as an integer percent of current over total. For example,
                    // 512 of 2048 bytes gives 51200 / 2048 = 25. A total of 0 logs 0 instead of
                    // dividing by zero.
                    DLog.i(TAG, "onEvent=%s, [任务%d]总长度=%d, 当前长度=%d, 当前下载进度%s"
                            + (exception == null ? "" : ", error=" + exception),
                            event.name(), taskId, totalSize, dSize, (totalSize == 0 ? 0 : dSize * 100 / totalSize) + "%");

                    final OnTaskDownloadListener onTaskDownloadListener =
                            taskEntity.getOnTaskDownloadListener();
                    final boolean isAutoCallbackToMain = taskEntity.isAutoCallbackToMain();
                    switch (event) {
                        case START:
                            callbackListener(isAutoCallbackToMain, () -> {
                                if (onTaskDownloadListener != null) {
                                    onTaskDownloadListener.onStart();
                                }
                            });
                            break;
                        case RESUME:
                            callbackListener(isAutoCallbackToMain, () -> {
                                if (onTaskDownloadListener != null) {
                                    onTaskDownloadListener.onResume();
                                }
                            });
                            break;
                        case CONNECTING:
                            callbackListener(isAutoCallbackToMain, () -> {
                                if (onTaskDownloadListener != null) {
                                    onTaskDownloadListener.onConnecting();
                                }
                            });
                            break;
                        case WAITING:
                            callbackListener(isAutoCallbackToMain, () -> {
                                if (onTaskDownloadListener != null) {
                                    onTaskDownloadListener.onWaiting();
                                }
                            });
                            break;
                        case PAUSED:
                            // Queued before the poll below. On the handler thread the slot is
                            // released first, so mRunningTasks.size() has already dropped when the
                            // next waiting entity reaches realStart, and that entity gets the
                            // freed slot instead of being queued again.
                            removePausedTask(taskEntity);

                            callbackListener(isAutoCallbackToMain, () -> {
                                if (onTaskDownloadListener != null) {
                                    onTaskDownloadListener.onPaused();
                                }
                            });

                            pollHighestPriorityTaskEntityToStart();
                            break;
                        case CANCELLED:
                            // Removes the entity from the cache and the running map, then deletes
                            // the target file and its .tmp file. A running task stopped through
                            // Task.cancel() has its files removed only through this handling.
                            removeCancelledTask(taskEntity);

                            callbackListener(isAutoCallbackToMain, () -> {
                                if (onTaskDownloadListener != null) {
                                    onTaskDownloadListener.onCancelled();
                                }
                            });

                            pollHighestPriorityTaskEntityToStart();
                            break;
                        case UPDATING:
                            callbackListener(isAutoCallbackToMain, () -> {
                                if (onTaskDownloadListener != null) {
                                    onTaskDownloadListener.onProgress(
                                            taskEntity.getDTaskInfo());
                                }
                            });
                            break;
                        case COMPLETED:
                            // Unlike the cancel path, the downloaded file is kept; only the cache
                            // entry and the running slot are released.
                            removeCompletedTask(taskEntity);

                            callbackListener(isAutoCallbackToMain, () -> {
                                if (onTaskDownloadListener != null) {
                                    // The listener gets a File built from the entity's path. No
                                    // existence check is made here.
                                    onTaskDownloadListener.onCompleted(
                                            new File(taskEntity.getFilePath()));
                                }
                            });

                            pollHighestPriorityTaskEntityToStart();
                            break;
                        case FAILED:
                            // A failure is retried while the count already used is below the
                            // entity's limit. With getFailedRetryTimes() = 3, failures seen at
                            // retriedTimes 0, 1 and 2 are retried and reported to onFailedRetry as
                            // attempts 1, 2 and 3; the failure at retriedTimes 3 is final. A limit
                            // of 0 makes the first failure final.
                            final int retriedTimes = taskEntity.getDTaskInfo().getRetriedTimes();
                            final boolean isRetryTimesRunOut = retriedTimes
                                    >= taskEntity.getFailedRetryTimes();
                            if (!isRetryTimesRunOut) {
                                // Incremented before the retry, so the next FAILED event compares
                                // against the new count. The captured retriedTimes still holds the
                                // old value for the callback.
                                taskEntity.getDTaskInfo().incrementRetriedTimes();
                                callbackListener(isAutoCallbackToMain, () -> {
                                    if (onTaskDownloadListener != null) {
                                        onTaskDownloadListener.onFailedRetry(
                                                retriedTimes + 1, exception);
                                    }
                                });
                                // retryStart releases the running slot and restarts this same
                                // entity, so the slot is reused and no waiting entity is polled on
                                // this path.
                                retryStart(taskEntity);
                            } else {
                                // Out of retries: the entity leaves both the cache and the running
                                // map before onFailed is reported.
                                removeFailedTask(taskEntity);

                                callbackListener(isAutoCallbackToMain, () -> {
                                    if (onTaskDownloadListener != null) {
                                        onTaskDownloadListener.onFailed(exception);
                                    }
                                });
                            }
                            break;
                    }

                    // Posted for every event, after the switch, so observers always hear about the
                    // entity on the main thread whatever isAutoCallbackToMain says. The lambda
                    // reads mTaskObservable only when it runs, which is after the constructor has
                    // assigned that field, even though this dispatcher is a field initializer.
                    mMainHandler.post(() ->
                            TaskManager.this.mTaskObservable.notifyTaskObservers(taskEntity)
                    );
                }
            };

    //最大并发数
    private final int mMaxConCurrency;

    //下载任务线程池
    private final ThreadPoolExecutor mTaskExecutor;

    //所有任务Entity管理者
    private final ITaskEntityManager<TaskEntity> mTaskEntityManager;

    //任务id创建者
    private final ITaskIdCreator<TaskEntity> mTaskIdCreator;

    //任务调度线程
    private final HandlerThread mHandlerThread;

    //当前下载任务map
    private final SparseArray<Task<TaskEntity>> mRunningTasks = new SparseArray<>();

    //等待下载任务Entity集合
    private final List<TaskEntity> mWaitingTaskEntityList = new ArrayList<>();

    //任务Factory
    private final Task.TaskFactory<TaskEntity, Task<TaskEntity>> mTaskFactory;

    //任务调度线程的Handler
    private volatile Handler mThreadHandler;

    /**
     * Holds observers registered through addTaskObserver. It is changed only on the handler thread
     * and notified only from the main-thread posts in onEvent.
     */
    private final TaskObservable<TaskEntity> mTaskObservable;

    /**
     * 初始化环境
     */
    private void initEnv() {
        // The thread must be running before runOnHandlerThread can build mThreadHandler, because
        // that method only creates the Handler once isAlive() is true. The cache is loaded here so
        // that duplicate-hash checks and resumeAll see stored entities from the first operation.
        mHandlerThread.start();
        mTaskEntityManager.loadCache(); //加载缓存内容
    }

    /**
     * 删除文件和临时文件
     */
    private boolean deleteFileAndTempFile(String filePath) {
        // A null or empty path means there is nothing to delete, and it is reported as failure.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        final File file = new File(filePath);
        final File tFile = new File(filePath + ".tmp");
        // The temporary file is the target path with ".tmp" appended, e.g. a.apk and a.apk.tmp.
        // Because of &&, the temp file is deleted only when deleting the main file returned true.
        // The method returns true only when both calls return true.
        return InnerFileUtils.deleteFile(file) && InnerFileUtils.deleteFile(tFile);
    }

    /**
     * 添加到等待任务列表
     *
     * @param taskEntity 任务实体
     */
    @WorkerThread
    private void realAddToWait(@NonNull TaskEntity taskEntity) {
        DLog.i(TAG, "准备添加等待任务======>%s", taskEntity.toString());
        // The id is assigned first because the duplicate checks, the running map and the cache are
        // all keyed by task id.
        if (!mTaskIdCreator.isIdValid(taskEntity.getTaskId())) {
            taskEntity.setTaskId(mTaskIdCreator.createUniqueId(taskEntity));
        }
        final IEntity.Status status = taskEntity.getStatus();
        // An entity whose status is not idle is ignored, and no event is dispatched for it.
        if (!TaskStatusChecks.isIdle(status)) {
            DLog.i(TAG, "[任务%d]实体状态为%s, 不可添加等待至等待队列",
                    taskEntity.getTaskId(), status);
            return;
        }
        //是否存在相同hash任务
        final TaskEntity sameHashTaskEntity =
                mTaskEntityManager.getSameHashTaskEntity(taskEntity);
        // When the entity manager reports an entity with the same hash, this one is dropped
        // without any event.
        if (sameHashTaskEntity != null) {
            DLog.i(TAG, "[任务%d]存在相同hash内容任务实体%s",
                    taskEntity.getTaskId(), sameHashTaskEntity.toString());
            return;
        }
        //是否正在下载
        final int taskId = taskEntity.getTaskId();
        // The running and waiting lookups compare ids, not object identity, so a different entity
        // carrying an id already in use is rejected.
        Task<TaskEntity> runningTask = mRunningTasks.get(taskId);
        if (runningTask != null) {
            DLog.i(TAG, "[任务%d]正在下载中", taskEntity.getTaskId());
            return;
        }
        //是否正在等待下载
        for (TaskEntity taskEntityItem : mWaitingTaskEntityList) {
            if (taskId == taskEntityItem.getTaskId()) {
                DLog.i(TAG, "[任务%d]正在等待下载中", taskEntity.getTaskId());
                return;
            }
        }
        // Unlike realStart, this queues the entity even when running slots are free. It only
        // starts when a pause, cancel or completion polls the head of the waiting list.
        mTaskEntityManager.save(taskEntity); //添加到任务实体缓存池
        DLog.i(TAG, "[任务%d]被添加至等待队列", taskEntity.getTaskId());
        taskEntity.setStatus(IEntity.Status.WAITING);
        mWaitingTaskEntityList.add(taskEntity);
        // The list is re-sorted on every insert using TaskEntity's natural ordering.
        // pollHighestPriorityTaskEntityToStart takes index 0, so that ordering decides which
        // waiting entity starts next.
        Collections.sort(mWaitingTaskEntityList);
        mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.WAITING, taskEntity); //触发等待事件
    }

    /**
     * 取消任务
     */
    @WorkerThread
    private void realCancel(@NonNull TaskEntity taskEntity) {
        DLog.i(TAG, "准备取消任务======>%s", taskEntity.toString());
        final IEntity.Status status = taskEntity.getStatus();
        // Only unfinished entities can be cancelled. The branches below handle a running entity, a
        // waiting entity, and an entity in neither queue, such as one that is only in the cache.
        if (!TaskStatusChecks.isUnfinished(status)) {
            DLog.i(TAG, "[任务%d]实体状态为%s, 不可取消", taskEntity.getTaskId(), status);
            return;
        }
        /*
         * 正在下载
         */
        Task<TaskEntity> runningTask = mRunningTasks.get(taskEntity.getTaskId());
        if (runningTask != null) {
            DLog.i(TAG, "[任务%d]在下载队列, 准备取消", taskEntity.getTaskId());
            // Only signals the task. The status change, cache removal and file deletion are left
            // to the CANCELLED handling in onEvent.
            runningTask.cancel();
        }
        /*
         * 正在等待
         */
        else if (mWaitingTaskEntityList.contains(taskEntity)) {
            // The CANCELLED event dispatched below reaches onEvent, which removes the cache entry
            // by id again, deletes the files and polls the next waiting entity.
            final boolean result = mWaitingTaskEntityList.remove(taskEntity);
            if (result) {
                mTaskEntityManager.remove(taskEntity.getTaskId());
            }
            DLog.i(TAG, "[任务%d]在等待队列, %s", taskEntity.getTaskId(), result ? "移除成功" : "移除失败");
            taskEntity.setStatus(IEntity.Status.CANCELED);
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.CANCELLED, taskEntity); //发布取消事件
        } else {
            //移除缓存
            mTaskEntityManager.remove(taskEntity.getTaskId());
            DLog.i(TAG, "[任务%d]不存在于下载队列和等待队列", taskEntity.getTaskId());
            //删除文件和临时文件
            DLog.i(TAG, "[任务%d]对应文件'%s'及临时文件删除%s", taskEntity.getTaskId(),
                    taskEntity.getFilePath(),
                    deleteFileAndTempFile(taskEntity.getFilePath()) ? "成功" : "失败");
            taskEntity.setStatus(IEntity.Status.CANCELED);
            taskEntity.clearDTaskInfo();
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.CANCELLED, taskEntity); //发布取消事件
        }
    }

    /**
     * 取消所有任务
     */
    @WorkerThread
    private void realCancelAll() {
        DLog.i(TAG, "准备取消所有任务======>");
        // Entities are collected first, and their CANCELLED events are dispatched only after both
        // iterations finish. Any list changes made by the event handling then cannot disturb the
        // iterators.
        final List<TaskEntity> canceledTaskEntityList = new ArrayList<>();
        /*
         * 处理暂停缓存
         */
        final List<TaskEntity> pausedTaskEntityList =
                mTaskEntityManager.getAllTaskEntityList();
        final Iterator<TaskEntity> pausedTaskEntityIterator =
                pausedTaskEntityList.iterator();
        while (pausedTaskEntityIterator.hasNext()) {
            final TaskEntity pausedTaskEntity = pausedTaskEntityIterator.next();
            final IEntity.Status pausedStatus = pausedTaskEntity.getStatus();
            // This pass handles only PAUSED cache entries; waiting and running entities are
            // handled by the passes below.
            if (pausedStatus != IEntity.Status.PAUSED) {
                continue;
            }
            if (!TaskStatusChecks.isUnfinished(pausedStatus)) {
                DLog.i(TAG, "[任务%d]实体状态为%s, 不可取消",
                        pausedTaskEntity.getTaskId(), pausedStatus);
                continue;
            }
            pausedTaskEntity.setStatus(IEntity.Status.CANCELED);
            pausedTaskEntity.clearDTaskInfo();
            canceledTaskEntityList.add(pausedTaskEntity);
            // This removes the entry from the list returned by getAllTaskEntityList. The CANCELLED
            // event dispatched later also removes it from the entity manager by id and deletes its
            // files.
            pausedTaskEntityIterator.remove(); //移除暂停缓存
        }

        /*
         * 处理等待任务缓存
         */
        final Iterator<TaskEntity> waitingTaskEntityList =
                mWaitingTaskEntityList.iterator();
        while (waitingTaskEntityList.hasNext()) {
            final TaskEntity waitingTaskEntity = waitingTaskEntityList.next();
            final IEntity.Status waitingStatus = waitingTaskEntity.getStatus();
            if (!TaskStatusChecks.isUnfinished(waitingStatus)) {
                DLog.i(TAG, "[任务%d]实体状态为%s, 不可取消",
                        waitingTaskEntity.getTaskId(), waitingStatus);
                continue;
            }
            waitingTaskEntity.setStatus(IEntity.Status.CANCELED);
            waitingTaskEntity.clearDTaskInfo();
            canceledTaskEntityList.add(waitingTaskEntity);
            // Cancelled entries leave the waiting list before their events fire. The poll run by
            // each CANCELLED handler therefore cannot start any of them.
            waitingTaskEntityList.remove();
        }
        //发布取消事件
        for (TaskEntity canceledTaskEntity : canceledTaskEntityList) {
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.CANCELLED,
                    canceledTaskEntity);
        }

        // Running tasks are copied out of the SparseArray first, so map removals caused by
        // cancel() cannot shift the indices being walked.
        final List<Task<TaskEntity>> downloadTaskAll = new ArrayList<>();
        for (int i = 0; i < mRunningTasks.size(); i++) {
            final int runningTaskId = mRunningTasks.keyAt(i);
            final Task<TaskEntity> runningTask = mRunningTasks.get(runningTaskId);
            if (runningTask != null) {
                downloadTaskAll.add(runningTask);
            }
        }
        for (Task<TaskEntity> runningTask : downloadTaskAll) {
            final TaskEntity runningTaskEntity = runningTask.getTaskEntity();
            final IEntity.Status runningStatus = runningTaskEntity.getStatus();
            if (!TaskStatusChecks.isUnfinished(runningStatus)) {
                DLog.i(TAG, "[任务%d]实体状态为%s, 不可取消",
                        runningTaskEntity.getTaskId(), runningStatus);
                continue;
            }
            // As in realCancel, running tasks are only asked to stop; their cleanup follows the
            // CANCELLED handling in onEvent.
            runningTask.cancel();
        }
    }

    /**
     * 暂停任务
     */
    @WorkerThread
    private void realPause(@NonNull TaskEntity taskEntity) {
        DLog.i(TAG, "准备暂停任务======>%s", taskEntity.toString());
        final IEntity.Status status = taskEntity.getStatus();
        // Only statuses accepted by isInProgress can be paused; any other entity is skipped
        // without an event.
        if (!TaskStatusChecks.isInProgress(status)) {
            DLog.i(TAG, "[任务%d]实体状态为%s, 不可暂停",
                    taskEntity.getTaskId(), status);
            return;
        }
        /*
         * 正在下载
         */
        Task<TaskEntity> downloadTask = mRunningTasks.get(taskEntity.getTaskId());
        if (downloadTask != null) {
            DLog.i(TAG, "[任务%d]在下载队列, 准备暂停", taskEntity.getTaskId());
            // Only signals the task. Its running slot is released when a PAUSED event reaches
            // onEvent.
            downloadTask.pause();
        }
        /*
         * 正在等待
         */
        else if (mWaitingTaskEntityList.contains(taskEntity)) {
            // A waiting entity keeps its cache entry, so resume or resumeAll can start it again.
            // Its PAUSED event still makes onEvent poll the waiting list, which may start another
            // entity.
            final boolean result = mWaitingTaskEntityList.remove(taskEntity);
            DLog.i(TAG, "[任务%d]在等待队列, %s", taskEntity.getTaskId(), result ? "移除成功" : "移除失败");
            taskEntity.setStatus(IEntity.Status.PAUSED);
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.PAUSED, taskEntity); //发布暂停事件
        } else {
            DLog.i(TAG, "[任务%d]不存在于下载队列和等待队列", taskEntity.getTaskId());
        }
    }

    /**
     * 暂停所有任务
     */
    @WorkerThread
    private void realPauseAll() {
        DLog.i(TAG, "准备暂停所有任务======>");
        // Waiting entities are set to PAUSED and taken out of the list before any event fires. The
        // polls run by the PAUSED handlers therefore cannot restart one of them.
        final List<TaskEntity> pausedTaskEntityList = new ArrayList<>();

        //移除等待缓存
        final Iterator<TaskEntity> waitingTaskEntityIterator =
                mWaitingTaskEntityList.iterator();
        while (waitingTaskEntityIterator.hasNext()) {
            final TaskEntity waitingTaskEntity = waitingTaskEntityIterator.next();
            final IEntity.Status waitingStatus = waitingTaskEntity.getStatus();
            if (!TaskStatusChecks.isInProgress(waitingStatus)) {
                DLog.i(TAG, "[任务%d]实体状态为%s, 不可暂停",
                        waitingTaskEntity.getTaskId(), waitingStatus);
                continue;
            }
            waitingTaskEntity.setStatus(IEntity.Status.PAUSED);
            pausedTaskEntityList.add(waitingTaskEntity);
            waitingTaskEntityIterator.remove();
        }

        //发布暂停事件
        for (TaskEntity pausedTaskEntity : pausedTaskEntityList) {
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.PAUSED,
                    pausedTaskEntity);
        }

        // As in realCancelAll, the running tasks are copied out before any of them is signalled.
        final List<Task<TaskEntity>> downloadTaskAll = new ArrayList<>();
        for (int i = 0; i < mRunningTasks.size(); i++) {
            final int runningTaskId = mRunningTasks.keyAt(i);
            final Task<TaskEntity> runningTask =
                    mRunningTasks.get(runningTaskId);
            if (runningTask != null) {
                downloadTaskAll.add(runningTask);
            }
        }
        for (Task<TaskEntity> runningTask : downloadTaskAll) {
            final TaskEntity runningTaskEntity = runningTask.getTaskEntity();
            final IEntity.Status runningStatus = runningTaskEntity.getStatus();
            if (!TaskStatusChecks.isInProgress(runningStatus)) {
                DLog.i(TAG, "[任务%d]实体状态为%s, 不可暂停",
                        runningTaskEntity.getTaskId(), runningStatus);
                continue;
            }
            // Paused tasks keep their cache entries, and realResumeAll later walks those entries.
            runningTask.pause();
        }
    }

    /**
     * 恢复任务
     *
     * @param taskEntity 任务实体
     */
    @WorkerThread
    private void realResume(@NonNull TaskEntity taskEntity) {
        DLog.i(TAG, "准备恢复任务======>%s", taskEntity.toString());
        final IEntity.Status status = taskEntity.getStatus();
        // canBeStarted is checked here, and realStart then applies its own isStartable check, so a
        // resumed entity must pass both.
        if (!TaskStatusChecks.canBeStarted(status)) {
            DLog.i(TAG, "[任务%d]实体状态为%s, 不可恢复",
                    taskEntity.getTaskId(), status);
            return;
        }
        realStart(taskEntity);
    }

    /**
     * 恢复所有任务
     */
    @WorkerThread
    private void realResumeAll() {
        DLog.i(TAG, "准备恢复所有任务======>");
        // Walks every cached entity, including those paused by realPauseAll, which stay in the
        // cache. Null entries are skipped.
        final List<TaskEntity> taskEntityList =
                mTaskEntityManager.getAllTaskEntityList();
        for (TaskEntity taskEntity : taskEntityList) {
            if (taskEntity != null) {
                final IEntity.Status status = taskEntity.getStatus();
                if (!TaskStatusChecks.canBeStarted(status)) {
                    DLog.i(TAG, "[任务%d]实体状态为%s, 不可恢复",
                            taskEntity.getTaskId(), status);
                    continue;
                }
                realStart(taskEntity);
            }
        }
    }

    /**
     * 开启一个下载任务
     *
     * @param taskEntity 下载任务实体
     */
    @WorkerThread
    private void realStart(@NonNull TaskEntity taskEntity) {
        // realStart is reached from start, resume, resumeAll, retries and the waiting-list poll.
        // It therefore repeats the id, status and duplicate checks itself instead of relying on
        // callers.
        if (!mTaskIdCreator.isIdValid(taskEntity.getTaskId())) {
            taskEntity.setTaskId(mTaskIdCreator.createUniqueId(taskEntity));
        }
        final IEntity.Status status = taskEntity.getStatus();
        if (!TaskStatusChecks.isStartable(status)) {
            DLog.i(TAG, "[任务%d]实体状态为%s, 不可下载", taskEntity.getTaskId(), status);
            return;
        }
        //是否存在相同hash任务
        final TaskEntity sameHashTaskEntity =
                mTaskEntityManager.getSameHashTaskEntity(taskEntity);
        if (sameHashTaskEntity != null) {
            DLog.i(TAG, "[任务%d]存在相同hash内容任务实体%s",
                    taskEntity.getTaskId(), sameHashTaskEntity.toString());
            return;
        }
        //是否正在下载
        final int taskId = taskEntity.getTaskId();
        Task<TaskEntity> runningTask = mRunningTasks.get(taskId);
        if (runningTask != null) {
            DLog.i(TAG, "[任务%d]正在下载中", taskEntity.getTaskId());
            return;
        }
        //是否正在等待下载
        for (TaskEntity taskEntityItem : mWaitingTaskEntityList) {
            if (taskId == taskEntityItem.getTaskId()) {
                DLog.i(TAG, "[任务%d]正在等待下载中", taskEntity.getTaskId());
                return;
            }
        }
        // Saved before the capacity decision, so the entity is in the cache whether it runs now or
        // is queued.
        mTaskEntityManager.save(taskEntity); //添加到任务实体缓存池
        // Example with mMaxConCurrency = 3: with 2 tasks running, the new task takes the third
        // slot. With 3 running, it is queued as WAITING until a PAUSED, CANCELLED or COMPLETED
        // event polls it.
        if (mRunningTasks.size() < mMaxConCurrency) {
            DLog.i(TAG, "[任务%d]被添加至下载队列", taskEntity.getTaskId());
            final Task<TaskEntity> task = mTaskFactory.create(taskEntity);
            // Registered before execution, so the capacity count includes it at once and a later
            // start of the same id on the handler thread is rejected as running.
            mRunningTasks.put(taskEntity.getTaskId(), task);
            mTaskExecutor.execute(task);
        } else {
            DLog.i(TAG, "[任务%d]被添加至等待队列", taskEntity.getTaskId());
            taskEntity.setStatus(IEntity.Status.WAITING);
            mWaitingTaskEntityList.add(taskEntity);
            Collections.sort(mWaitingTaskEntityList);
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.WAITING,
                    taskEntity); //触发等待事件
        }
    }

    /**
     * 切换至单例线程handler执行
     */
    private void runOnHandlerThread(@NonNull Runnable runnable) {
        // The Handler is created lazily, with double-checked locking on the volatile field. It can
        // only be built once the HandlerThread is alive and has a looper.
        if (mThreadHandler == null && mHandlerThread.isAlive()) {
            synchronized (this) {
                if (mThreadHandler == null && mHandlerThread.isAlive()) {
                    mThreadHandler = new Handler(mHandlerThread.getLooper());
                }
            }
        }
        //当前线程是否等于handler线程
        if (mThreadHandler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else if (mThreadHandler != null) {
            mThreadHandler.post(runnable);
        }
    }

    /**
     * 获取等待下载的优先级最高任务开始下载
     */
    private void pollHighestPriorityTaskEntityToStart() {
        runOnHandlerThread(() -> {
            DLog.i(TAG, "准备下载下一个高优先级任务, 下载池数量: %d, 等待池数量: %d，缓存池数量: %d",
                    mRunningTasks.size(), mWaitingTaskEntityList.size(),
                    mTaskEntityManager.getAllTaskEntityList().size());
            // The head of the sorted list is removed before start(), so realStart's waiting-list
            // check does not reject it as already waiting.
            if (mWaitingTaskEntityList.size() > 0 && mWaitingTaskEntityList.get(0) != null) {
                TaskEntity taskEntity = mWaitingTaskEntityList.remove(0);
                DLog.i(TAG, "从等待队列取出[任务%d]", taskEntity.getTaskId());
                start(taskEntity);
            } else {
                DLog.i(TAG, "等待队列没有新任务");
            }
        });
    }

    /**
     * 移除已取消任务
     */
    private void removeCancelledTask(TaskEntity taskEntity) {
        runOnHandlerThread(() -> {
            mTaskEntityManager.remove(taskEntity.getTaskId());
            mRunningTasks.remove(taskEntity.getTaskId());
            DLog.i(TAG, "[任务%d]已取消, 从缓存和下载队列移除, 下载池数量: %d, 等待池数量: %d，缓存池数量: %d",
                    taskEntity.getTaskId(),
                    mRunningTasks.size(), mWaitingTaskEntityList.size(),
                    mTaskEntityManager.getAllTaskEntityList().size());
            //删除文件和临时文件
            DLog.i(TAG, "[任务%d]对应文件'%s'及临时文件删除%s", taskEntity.getTaskId(),
                    taskEntity.getFilePath(),
                    deleteFileAndTempFile(taskEntity.getFilePath()) ? "成功" : "失败");
        });
    }

    /**
     * 移除已完成任务
     */
    private void removeCompletedTask(TaskEntity taskEntity) {
        runOnHandlerThread(() -> {
            mTaskEntityManager.remove(taskEntity.getTaskId());
            mRunningTasks.remove(taskEntity.getTaskId());
            DLog.i(TAG, "[任务%d]已完成, 从缓存和下载队列移除, 下载池数量: %d, 等待池数量: %d，缓存池数量: %d",
                    taskEntity.getTaskId(), mRunningTasks.size(), mWaitingTaskEntityList.size(),
                    mTaskEntityManager.getAllTaskEntityList().size());
        });
    }

    /**
     * 移除失败任务
     */
    private void removeFailedTask(TaskEntity taskEntity) {
        runOnHandlerThread(() -> {
            mTaskEntityManager.remove(taskEntity.getTaskId());
            mRunningTasks.remove(taskEntity.getTaskId());
            DLog.i(TAG, "[任务%d]已失败, 从缓存和下载队列移除, 下载池数量: %d, 等待池数量: %d，缓存池数量: %d",
                    taskEntity.getTaskId(), mRunningTasks.size(), mWaitingTaskEntityList.size(),
                    mTaskEntityManager.getAllTaskEntityList().size());
        });
    }

    /**
     * 移除暂停任务
     */
    private void removePausedTask(TaskEntity taskEntity) {
        runOnHandlerThread(() -> {
            // Only the running slot is released; the cache entry stays so the entity can be
            // resumed.
            mRunningTasks.remove(taskEntity.getTaskId());
            DLog.i(TAG, "[任务%d]已暂停, 从下载队列移除, 下载池数量: %d, 等待池数量: %d，缓存池数量: %d",
                    taskEntity.getTaskId(),
                    mRunningTasks.size(), mWaitingTaskEntityList.size(),
                    mTaskEntityManager.getAllTaskEntityList().size());
        });
    }

    /**
     * 重试下载
     */
    private void retryStart(@NonNull TaskEntity taskEntity) {
        runOnHandlerThread(() -> {
            // Both entries are cleared first because realStart rejects ids still in mRunningTasks.
            // realStart also saves the entity to the cache again before launching or queueing it.
            mTaskEntityManager.remove(taskEntity.getTaskId());
            mRunningTasks.remove(taskEntity.getTaskId());
            DLog.i(TAG, "准备重试下载任务======>%s", taskEntity.toString());
            realStart(taskEntity);
        });
    }

    private TaskManager(Builder builder) {
        this.mMaxConCurrency = builder.mMaxConCurrency;
        this.mTaskExecutor = builder.mTaskExecutor;
        this.mTaskEntityManager = builder.mTaskEntityManager;
        this.mTaskIdCreator = builder.mTaskIdCreator;
        // Created here but started in initEnv; its looper backs mThreadHandler.
        this.mHandlerThread = new HandlerThread("TaskManager-handler_thread");
        // Tasks receive mTaskEventDispatcher, which is how their events come back to onEvent
        // above. The executor, validator, range strategy, connection factory and output factory
        // come from the Builder, whose build() fills in defaults before this runs.
        this.mTaskFactory = new HttpTask.HttpTaskFactory(
                mTaskExecutor,
                mTaskEventDispatcher,
                builder.mTaskValidator,
                builder.mTaskRangeStrategy,
                builder.mTaskHttpConnectionFactory,
                builder.mTaskOutputStreamFactory);
        this.mTaskObservable = new TaskObservable<>();
        // Called last, after every field has been assigned.
        initEnv();
    }


    @Override
    public void addTaskObserver(TaskObserver observer) {
        // Observer registration also goes through the handler thread, so it is ordered with the
        // other queued operations. A null observer is ignored.
        runOnHandlerThread(() -> {
            if (observer != null) {
                mTaskObservable.addObserver(observer);
            }
        });
    }

    @Override
    public void removeTaskObserver(TaskObserver observer) {
        runOnHandlerThread(() -> {
            if (observer != null) {
                mTaskObservable.deleteObserver(observer);
            }
        });
    }

    @Override
    public void addToWait(@NonNull TaskEntity taskEntity) {
        // Each public operation only switches to the handler thread; all checks and state changes
        // happen in the matching real* method there.
        runOnHandlerThread(() -> realAddToWait(taskEntity));
    }

    @Override
    public void start(@NonNull TaskEntity taskEntity) {
        runOnHandlerThread(() -> {
            DLog.i(TAG, "准备下载任务======>%s", taskEntity.toString());
            realStart(taskEntity);
        });
    }

    @Override
    public void resume(@NonNull TaskEntity taskEntity) {
        runOnHandlerThread(() -> realResume(taskEntity));
    }

    @Override
    public void resumeAll() {
        runOnHandlerThread(this::realResumeAll);
    }

    @Override
    public void pause(@NonNull TaskEntity taskEntity) {
        runOnHandlerThread(() -> realPause(taskEntity));
    }

    @Override
    public void pauseAll() {
        runOnHandlerThread(this::realPauseAll);
    }

    @Override
    public void cancel(@NonNull TaskEntity taskEntity) {
        runOnHandlerThread(() -> realCancel(taskEntity));
    }

    @Override
    public void cancelAll() {
        runOnHandlerThread(this::realCancelAll);
    }

    /**
     * 构造者
     */
    public static class Builder {

        /**
         * Passed to the static DLog.setDebug in build(), so it applies to logging as a whole
         * rather than to one manager.
         */
        private boolean mDebug;
        /**
         * Has no default, and build() rejects any value outside 1 to 5, so it must be set.
         */
        private int mMaxConCurrency;
        private ITaskRangeStrategy mTaskRangeStrategy;
        private ITaskEntityManager<TaskEntity> mTaskEntityManager;
        /**
         * Optional; when it is left null, build() uses TaskExecutor.getDefault().
         */
        private ThreadPoolExecutor mTaskExecutor;
        private ITaskValidator<TaskEntity> mTaskValidator;
        private ITaskIdCreator<TaskEntity> mTaskIdCreator;
        private ITaskHttpConnection.Factory mTaskHttpConnectionFactory;
        private ITaskOutputStream.Factory mTaskOutputStreamFactory;

        /**
         * 设置是否开启调试模式
         *
         * @return 构造者
         */
        public Builder setDebug(boolean isDebug) {
            this.mDebug = isDebug;
            return this;
        }

        /**
         * 设置最大并发数目
         *
         * @param maxConCurrency 最大并发数目
         * @return 构造者
         */
        public Builder setMaxConCurrency(int maxConCurrency) {
            this.mMaxConCurrency = maxConCurrency;
            return this;
        }

        /**
         * 设置Range策略
         *
         * @param taskRangeStrategy Range策略
         * @return 构造者
         */
        public Builder setTaskRangeStrategy(ITaskRangeStrategy taskRangeStrategy) {
            this.mTaskRangeStrategy = taskRangeStrategy;
            return this;
        }

        /**
         * 设置任务Entity管理者
         *
         * @param taskEntityManager 任务Entity管理者
         * @return 构造者
         */
        public Builder setTaskEntityManager(ITaskEntityManager<TaskEntity> taskEntityManager) {
            this.mTaskEntityManager = taskEntityManager;
            return this;
        }

        /**
         * 设置下载任务线程池
         *
         * @param taskExecutor 下载任务线程池
         * @return 构造者
         */
        public Builder setTaskExecutor(ThreadPoolExecutor taskExecutor) {
            this.mTaskExecutor = taskExecutor;
            return this;
        }

        /**
         * 设置下载任务校验
         *
         * @param taskValidator 下载任务校验
         * @return 构造者
         */
        public Builder setTaskValidator(ITaskValidator<TaskEntity> taskValidator) {
            this.mTaskValidator = taskValidator;
            return this;
        }

        /**
         * 设置任务id创建者
         *
         * @param taskIdCreator 任务id创建者
         * @return 构造者
         */
        public Builder setTaskIdCreator(ITaskIdCreator<TaskEntity> taskIdCreator) {
            mTaskIdCreator = taskIdCreator;
            return this;
        }

        /**
         * 设置http连接工厂
         * @param taskHttpConnectionFactory http连接工厂
         * @return 构造者
         */
        public Builder setTaskHttpConnectionFactory(ITaskHttpConnection.Factory taskHttpConnectionFactory) {
            mTaskHttpConnectionFactory = taskHttpConnectionFactory;
            return this;
        }

        /**
         * 设置任务输出
         * @param taskOutputStreamFactory 任务输出工厂
         * @return 构造者
         */
        public Builder setTaskOutputStreamFactory(ITaskOutputStream.Factory taskOutputStreamFactory) {
            mTaskOutputStreamFactory = taskOutputStreamFactory;
            return this;
        }

        /**
         * 构建TaskManager
         *
         * @return TaskManager
         */
        public TaskManager build() {
            // Applied before validation, so the debug flag takes effect even when build() then
            // throws.
            DLog.setDebug(mDebug);
            // Values of 0 or -1 throw here and 6 throws in the next branch; only 1 to 5 pass.
            if (mMaxConCurrency <= 0) {
                throw new IllegalArgumentException(
                        "参数异常, maxConCurrency=" + mMaxConCurrency + "需大于0");
            } else if (mMaxConCurrency > 5) {
                throw new IllegalArgumentException(
                        "参数异常, maxConCurrency超过任务最大并发数5");
            }
            if (mTaskExecutor == null) {
                mTaskExecutor = TaskExecutor.getDefault();
            } else {
                final int actualCorePoolSize = mTaskExecutor.getCorePoolSize();
                final int actualMaximumPoolSize = mTaskExecutor.getMaximumPoolSize();
                // A custom pool is rejected only when both sizes are below 3. Core 2 with maximum
                // 4 passes; core 2 with maximum 2 throws.
                if (actualCorePoolSize < 3 && actualMaximumPoolSize < 3) {
                    throw new IllegalArgumentException(
                            "参数异常, 自定义线程池核心线程数" + actualCorePoolSize
                                    + "和最大线程数" + actualMaximumPoolSize + "少于最小核心线程数3");
                }
            }
            // Each of the remaining collaborators that is still null gets a new default instance
            // here before the constructor reads it.
            if (mTaskIdCreator == null) {
                mTaskIdCreator = new DefaultTaskIdCreator();
            }
            if (mTaskHttpConnectionFactory == null) {
                mTaskHttpConnectionFactory = new DefaultTaskHttpConnection.Factory();
            }
            if (mTaskOutputStreamFactory == null) {
                mTaskOutputStreamFactory = new SandboxTaskOutputStream.Factory();
            }
            if (mTaskValidator == null) {
                mTaskValidator = new DefaultTaskValidator();
            }
            if (mTaskRangeStrategy == null) {
                mTaskRangeStrategy = new DefaultTaskRangeStrategy();
            }
            if (mTaskEntityManager == null) {
                mTaskEntityManager = new TaskEntityMemoryManager();
            }
            // Every call builds a new TaskManager with its own handler thread and its own loaded
            // cache, even when the same Builder is used.
            return new TaskManager(this);
        }

    }

}
