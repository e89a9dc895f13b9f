/*
 * Base for one whole download task. It holds the entity plus the executor, event dispatcher,
 * validator and range strategy it works with. It also serves as the listener for both the network
 * info request and each block's progress. Being an AbsTask, running it calls start() with the
 * executing flag raised. TaskFactory collects the same collaborators plus the connection and
 * output stream factories, so a subclass can build a Task for each entity.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.TaskEntity;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Acting as listener for both the info request and the block tasks means block results arrive
 * here, keyed by block id.
 */
public abstract class Task<TEntity extends TaskEntity> extends AbsTask
        implements TaskNetInfoRequester.OnTaskInfoRequestListener,
        BlockTask.OnBlockDownloadListener {
    protected final TEntity mTaskEntity;
    protected final ThreadPoolExecutor mTaskExecutor;
    protected final ITaskEventDispatcher<TEntity> mTaskEventDispatcher;
    protected final ITaskValidator<TEntity> mTaskValidator;
    protected final ITaskRangeStrategy mTaskRangeStrategy;

    public Task(@NonNull TEntity taskEntity,
                @NonNull ThreadPoolExecutor taskExecutor,
                @NonNull ITaskEventDispatcher<TEntity> taskEventDispatcher,
                @NonNull ITaskValidator<TEntity> taskValidator,
                @NonNull ITaskRangeStrategy taskRangeStrategy) {
        // The tag uses the id at construction time, so id 7 gives task7; the entity's id should be
        // set before the Task is built.
        super("task" + taskEntity.getTaskId());
        this.mTaskEntity = taskEntity;
        this.mTaskExecutor = taskExecutor;
        this.mTaskEventDispatcher = taskEventDispatcher;
        this.mTaskValidator = taskValidator;
        this.mTaskRangeStrategy = taskRangeStrategy;
    }

    public TEntity getTaskEntity() {
        return mTaskEntity;
    }

    /**
     * Task工厂
     */
    public abstract static class TaskFactory<TEntity extends TaskEntity, T extends Task<TEntity>> {
        protected final ThreadPoolExecutor mTaskExecutor;
        protected final ITaskEventDispatcher<TEntity> mTaskEventDispatcher;
        protected final ITaskValidator<TEntity> mTaskValidator;
        protected final ITaskRangeStrategy mTaskRangeStrategy;
        /**
         * These two factories stay in TaskFactory and are not passed to Task's constructor; only
         * subclasses can hand them to what they create.
         */
        protected final ITaskHttpConnection.Factory mTaskHttpConnectionFactory;
        protected final ITaskOutputStream.Factory mTaskOutputStreamFactory;

        /**
         * 子类构造时需要用到的数据
         */
        public TaskFactory(@NonNull ThreadPoolExecutor taskExecutor,
                           @NonNull ITaskEventDispatcher<TEntity> taskEventDispatcher,
                           @NonNull ITaskValidator<TEntity> taskValidator,
                           @NonNull ITaskRangeStrategy taskRangeStrategy,
                           @NonNull ITaskHttpConnection.Factory taskHttpConnectionFactory,
                           @NonNull ITaskOutputStream.Factory taskOutputStreamFactory) {
            this.mTaskExecutor = taskExecutor;
            this.mTaskEventDispatcher = taskEventDispatcher;
            this.mTaskValidator = taskValidator;
            this.mTaskRangeStrategy = taskRangeStrategy;
            this.mTaskHttpConnectionFactory = taskHttpConnectionFactory;
            this.mTaskOutputStreamFactory = taskOutputStreamFactory;
        }

        /**
         * 根据实体创建Task
         */
        public abstract T create(TEntity taskEntity);
    }
}
