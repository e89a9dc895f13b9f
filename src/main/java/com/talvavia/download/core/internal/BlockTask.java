/*
 * Base for downloading one block of a task. It keeps the block entity together with the connection
 * and output stream it works through, and reports progress and outcomes by block id through
 * OnBlockDownloadListener. Task implements that listener, so a Task can receive these block
 * events.
 */
package com.talvavia.download.core.internal;

import androidx.annotation.NonNull;

import com.talvavia.download.core.BlockEntity;

public abstract class BlockTask<BEntity extends BlockEntity> extends AbsTask {
    protected final int mBlockId;
    protected final BEntity mBlockEntity;
    protected final ITaskHttpConnection mTaskHttpConnection;
    protected final ITaskOutputStream mTaskOutputStream;
    protected final OnBlockDownloadListener mOnBlockDownloadListener;

    public BlockTask(@NonNull BEntity blockEntity,
                     @NonNull ITaskHttpConnection taskHttpConnection,
                     @NonNull ITaskOutputStream taskOutputStream,
                     @NonNull OnBlockDownloadListener onBlockDownloadListener) {
        // The tag joins task and block ids; for example, task 7, block 2 gives task7-block2.
        super("task" + blockEntity.getTaskId() + "-block" + blockEntity.getBlockId());
        // The block id is copied once, and getBlockId returns this copy rather than reading the
        // entity again.
        this.mBlockId = blockEntity.getBlockId();
        this.mBlockEntity = blockEntity;
        this.mTaskHttpConnection = taskHttpConnection;
        this.mTaskOutputStream = taskOutputStream;
        this.mOnBlockDownloadListener = onBlockDownloadListener;
    }

    public abstract void failedCancel();

    public BEntity getBlockEntity() {
        return mBlockEntity;
    }

    public int getBlockId() {
        return mBlockId;
    }

    public interface OnBlockDownloadListener {
        void onUpdate(int blockId, long increaseLength);

        void onCompleted(int blockId);

        void onPaused(int blockId);

        void onCancelled(int blockId);

        void onFailed(int blockId, Exception e);
    }
}
