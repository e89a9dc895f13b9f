/*
 * Runs one HTTP download. When the total length is unknown, start first sends a net-info request.
 * Its success callback records range support, length and ETag, settles the file name and path, and
 * skips the work if a valid file already exists. Otherwise it deletes old files and splits the
 * length into block ranges. When the length is already known, start resumes straight from the
 * stored blocks. Each block task runs on the shared executor and reports back through the block
 * callbacks, which update that block's status and move the whole task to a final state only once
 * every started block has reached it. After the last block completes, the temp file is validated
 * and renamed to the destination; pause and cancel stop the requester and signal executing blocks.
 */
package com.talvavia.download.core;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.talvavia.download.core.internal.BlockTask;
import com.talvavia.download.core.internal.IEntity;
import com.talvavia.download.core.internal.ITaskEventDispatcher;
import com.talvavia.download.core.internal.ITaskHttpConnection;
import com.talvavia.download.core.internal.ITaskOutputStream;
import com.talvavia.download.core.internal.ITaskRangeStrategy;
import com.talvavia.download.core.internal.ITaskValidator;
import com.talvavia.download.core.internal.Task;
import com.talvavia.download.core.internal.TaskNetInfo;
import com.talvavia.download.core.internal.TaskNetInfoRequester;
import com.talvavia.download.core.internal.TaskStatusChecks;
import com.talvavia.download.core.internal.impl.exception.TaskException;
import com.talvavia.download.core.utils.InnerFileUtils;
import com.talvavia.download.core.utils.InnerStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 *
 * Http下载任务
 *
 */
public class HttpTask extends Task<TaskEntity> {

    /**
     * Block callbacks are synchronized so that setting a block's status and scanning all blocks
     * happen as one step. onRequestError is not synchronized.
     */
    private static final String TAG = "HttpTask";

    /**
     * Block tasks keyed by block id, rebuilt on each startDownloadBlock; only blocks that were
     * actually started are present, so the keys may have gaps and every scan walks them with
     * keyAt.
     */
    private final SparseArray<BlockTask<BlockEntity>> mBlockTasks = new SparseArray<>();

    /**
     * Set only by start when the total length is unknown; pause and cancel stop it while it is
     * still executing.
     */
    private TaskNetInfoRequester<TaskEntity> mTaskNetInfoRequester;

    /**
     * Uptime of the last UPDATING event sent while the total length is known, used to send at most
     * one progress event per progress duration.
     */
    private volatile long mLastProgressTime;
    /**
     * Downloaded length at the last UPDATING event sent while the total length is unknown; the
     * next event waits until more than the progress buffer has arrived past this mark.
     */
    private volatile long mLastProgressBuffer;

    /**
     * Used both for the net-info request connection and for each started block's connection.
     */
    private final ITaskHttpConnection.Factory mTaskHttpConnectionFactory;
    /**
     * Creates one output stream for each block that is started.
     */
    private final ITaskOutputStream.Factory mTaskOutputStreamFactory;

    public HttpTask(@NonNull TaskEntity taskEntity,
                    @NonNull ThreadPoolExecutor taskExecutor,
                    @NonNull ITaskEventDispatcher<TaskEntity> taskEventDispatcher,
                    @NonNull ITaskValidator<TaskEntity> taskValidator,
                    @NonNull ITaskRangeStrategy taskRangeStrategy,
                    @NonNull ITaskHttpConnection.Factory taskHttpConnectionFactory,
                    @NonNull ITaskOutputStream.Factory taskOutputStreamFactory) {
        super(taskEntity, taskExecutor, taskEventDispatcher, taskValidator, taskRangeStrategy);
        mTaskHttpConnectionFactory = taskHttpConnectionFactory;
        mTaskOutputStreamFactory = taskOutputStreamFactory;

    }

    /**
     * 确保下载文件名及文件路径有效
     *
     * @param taskNetInfo 任务网络信息
     */
    private void ensureFilePathValid(TaskNetInfo taskNetInfo) {
        // A name is chosen only when none is set: the network name with its directories removed,
        // or, failing that, the md5Str of the URL.
        if (TextUtils.isEmpty(mTaskEntity.getFileName())) {
            String realFileName = toPlainFileName(taskNetInfo.getNetFileName());
            if (TextUtils.isEmpty(realFileName)) {
                realFileName = InnerStringUtils.md5Str(mTaskEntity.getUrl());
            }
            mTaskEntity.setFileName(realFileName);
        }

        // The path is built from the file dir and the now non-empty name only when no path was
        // set, so an explicitly given path is kept as is.
        if (TextUtils.isEmpty(mTaskEntity.getFilePath())) {
            File taskDownloadingFile = new File(mTaskEntity.getFileDir(), mTaskEntity.getFileName());
            mTaskEntity.setFilePath(taskDownloadingFile.getPath());
        }
    }

    /**
     * 取网络文件名的最后一段, 去掉其中的目录部分
     *
     * @param name 网络文件名
     * @return 文件名, 无效时返回null
     */
    private static String toPlainFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // getName keeps only the part after the last separator, so "a/b/c.zip" gives "c.zip"; "."
        // and ".." are rejected because they name a directory rather than a file.
        String plainName = new File(name).getName();
        if (TextUtils.isEmpty(plainName) || ".".equals(plainName) || "..".equals(plainName)) {
            return null;
        }
        return plainName;
    }

    /**
     * 文件是否存在且已经下载完成
     *
     * @param taskEntity 下载实体
     * @return true为跳过
     */
    private boolean isFileExistsAndComplete(TaskEntity taskEntity) {
        // Skipping is opt-in per entity; without the flag any existing file is deleted and
        // downloaded again in onRequestSuccess.
        if (!taskEntity.isSkipIfFileExistAndValid()) {
            return false;
        }
        String taskFilePath = taskEntity.getFilePath();
        if (taskFilePath == null || TextUtils.isEmpty(taskFilePath)) {
            return false;
        }

        File downloadFile = new File(taskFilePath);
        if (downloadFile.exists()) {
            // Existence alone is not enough; the validator decides whether the file counts as
            // already complete.
            return mTaskValidator.validate(taskEntity, downloadFile);
        } else {
            return false;
        }
    }

    /**
     * 实际开始下载的方法
     */
    private void realStart() {
        // With range support the block count comes from the strategy for the total length, or from
        // the entity's custom count when the strategy is ignored; it must be at least 1 because
        // startDownloadBlock divides the length by it. Without range support one block covers the
        // whole file.
        if (mTaskEntity.getDTaskInfo().isSupportRanges()) {
            int rangeCount;
            if (!mTaskEntity.isIgnoreRangeStrategy()) {
                rangeCount = mTaskRangeStrategy.getRangeCount(
                        mTaskEntity.getDTaskInfo().getTotalLength());
            } else {
                rangeCount = mTaskEntity.getCustomRangeCount();
            }
            DLog.i(TAG, "开始%d线程下载[任务%d]", rangeCount, mTaskEntity.getTaskId());
            startDownloadBlock(rangeCount);
        } else {
            DLog.i(TAG, "开始单线程下载[任务%d]", mTaskEntity.getTaskId());
            startDownloadBlock(1);
        }
    }

    /**
     * 根据任务块数量分配并启动任务块, 已完成或范围无效的任务块不会启动, 所以使用Sparse数组
     *
     * @param rangeCount 任务块的数量(线程数量)
     */
    private void startDownloadBlock(@IntRange(from = 1) int rangeCount) {

        // The status is set and UPDATING sent before any block starts, so listeners see
        // DOWNLOADING ahead of the first progress callback.
        mTaskEntity.setStatus(IEntity.Status.DOWNLOADING);
        // 在任务块开始下载之前通知状态变更
        mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.UPDATING, mTaskEntity);

        BlockEntity currBlockEntity;
        // Cleared so that blocks from a previous run are neither executed again nor counted by the
        // callbacks.
        mBlockTasks.clear();

        // Block entities are created only on the first run; on resume the stored entities and
        // their current lengths are reused, and one is looked up for each index from 0 to
        // rangeCount - 1.
        if (mTaskEntity.getDTaskInfo().getBlockEntities().size() == 0) {
            // 尚无任务块信息时初始化任务块
            for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
                currBlockEntity = new BlockEntity(rangeIndex, mTaskEntity.getTaskId(), mTaskEntity.getUrl(),
                        mTaskEntity.getFilePath(), mTaskEntity.getDTaskInfo().getETag(), mTaskEntity.getReadBuffer(),
                        mTaskEntity.getWriteBuffer(), mTaskEntity.getDTaskInfo().isSupportRanges());
                mTaskEntity.getDTaskInfo().addBlockEntity(currBlockEntity.getBlockId(), currBlockEntity);
            }
        }

        // 按任务块数量平均切割下载范围, 最后一块取到文件末尾
        long totalLength = mTaskEntity.getDTaskInfo().getTotalLength();
        // Example: totalLength 1000 and rangeCount 3 give rangeLen 333, so the blocks cover 0..332
        // and 333..665, and the last covers 666..999, taking the remainder of the division.
        long rangeLen = totalLength / rangeCount;

        // Sums the current lengths of all blocks, completed ones included, to restore the overall
        // progress on resume.
        long alreadyDownloaded = 0;

        int blockId;
        int blockIndex;
        for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {

            currBlockEntity = mTaskEntity.getDTaskInfo().getBlockEntity(rangeIndex);
            blockId = currBlockEntity.getBlockId();
            alreadyDownloaded += currBlockEntity.getCurrentLength();

            // 已完成的任务块不再下载, 未完成的从已下载的位置继续
            if (currBlockEntity.getStatus() != IEntity.Status.COMPLETED) {

                // The start moves past bytes already written: block 1 with 100 bytes done starts
                // at 333 + 100 = 433, while its end stays 665.
                long rangeStart = rangeIndex * rangeLen + currBlockEntity.getCurrentLength();
                long rangeEnd;

                if (rangeIndex == rangeCount - 1) {
                    rangeEnd = totalLength - 1;
                } else {
                    rangeEnd = (rangeIndex + 1) * rangeLen - 1;
                }

                currBlockEntity.setStartOffset(rangeStart);
                currBlockEntity.setEndOffset(rangeEnd);

                // 跳过起始位置大于结束位置（已下完）的任务块；结束位置含在块内
                if (rangeStart <= rangeEnd || totalLength <= 0) {
                    // If a connection or stream cannot be created, the whole task fails and
                    // returns before any block is executed, even those already put in mBlockTasks.
                    try {
                        HttpBlockTask blockTask = new HttpBlockTask(currBlockEntity,
                                mTaskHttpConnectionFactory.create(currBlockEntity.getUrl()), mTaskOutputStreamFactory.create(currBlockEntity), this);
                        mBlockTasks.put(blockId, blockTask);
                    } catch (IOException e) {
                        currBlockEntity.setStatus(IEntity.Status.FAILED);
                        mTaskEntity.setStatus(IEntity.Status.FAILED);
                        mTaskEventDispatcher.dispatchEventWithException(ITaskEventDispatcher.Event.FAILED, mTaskEntity, e);
                        return;
                    }
                }
            }
        }
        // 更新任务总进度
        mTaskEntity.getDTaskInfo().setCurrentLength(alreadyDownloaded);

        // Blocks are submitted only after all of them were created, so a creation failure never
        // leaves some blocks running.
        if (mBlockTasks.size() >= 1) {
            BlockTask<BlockEntity> blockTask;
            for (blockIndex = 0; blockIndex < mBlockTasks.size(); blockIndex++) {
                blockId = mBlockTasks.keyAt(blockIndex);
                blockTask = mBlockTasks.get(blockId);
                if (blockTask != null) {
                    mTaskExecutor.execute(blockTask);
                }
            }
        } else {
            // 没有可执行的任务块, 提示任务状态异常并清除任务进度
            mTaskEntity.setStatus(IEntity.Status.FAILED);
            // No block was left to start, for example when every block is completed or fully
            // written, so the stored block info is dropped instead of being kept for resume.
            mTaskEntity.clearDTaskInfo();
            mTaskEventDispatcher.dispatchEventWithException(
                    ITaskEventDispatcher.Event.FAILED, mTaskEntity, new TaskException("任务状态异常"));
        }
    }

    @Override
    public synchronized void cancel() {
        DLog.i(TAG, "开始取消[任务%d]------>%s", mTaskEntity.getTaskId(), mTaskEntity.toString());
        // The info request is stopped first, while it is still executing.
        if (mTaskNetInfoRequester != null && mTaskNetInfoRequester.isExecuting()) {
            mTaskNetInfoRequester.stop();
        }
        for (int taskIndex = 0; taskIndex < mBlockTasks.size(); taskIndex++) {
            int blockId = mBlockTasks.keyAt(taskIndex);
            BlockTask<BlockEntity> blockTask = mBlockTasks.get(blockId);
            if (blockTask != null) {
                BlockEntity blockEntity = blockTask.getBlockEntity();
                IEntity.Status status = blockEntity.getStatus();
                // Only unfinished blocks that are still executing are told to cancel; the status
                // change and the CANCELLED event come later through onCancelled.
                if (TaskStatusChecks.isUnfinished(status)) {
                    if (blockTask.isExecuting()) {
                        blockTask.cancel();
                    } else {
                        DLog.i(TAG, "[任务%d-任务块%d]块任务已中断执行", mTaskEntity.getTaskId(), blockEntity.getBlockId());
                    }
                } else {
                    DLog.i(TAG, "[任务%d-任务块%d]实体状态为%s, 不可取消", mTaskEntity.getTaskId(), blockEntity.getBlockId(), status);
                }
            }
        }
    }

    @Override
    public synchronized void onCancelled(int blockId) {
        BlockTask<BlockEntity> blockTask = mBlockTasks.get(blockId);// 此处可能空指针
        DLog.i(TAG, "[任务%d-任务块%d]已取消下载", mTaskEntity.getTaskId(), blockId);
        blockTask.getBlockEntity().setStatus(IEntity.Status.CANCELED);

        // The task becomes CANCELED only when every started block is CANCELED or COMPLETED; any
        // other status returns early and leaves the final event to a later callback.
        for (int taskIndex = 0; taskIndex < mBlockTasks.size(); taskIndex++) {
            int tempBlockId = mBlockTasks.keyAt(taskIndex);
            blockTask = mBlockTasks.get(tempBlockId);
            if (blockTask != null) {
                IEntity.Status status = blockTask.getBlockEntity().getStatus();
                if (status != IEntity.Status.CANCELED && status != IEntity.Status.COMPLETED) {
                    return;
                }
            }
        }
        DLog.i(TAG, "[任务%d]已取消下载", mTaskEntity.getTaskId());
        mTaskEntity.setStatus(IEntity.Status.CANCELED);
        // Progress info is cleared, so a cancelled task does not resume from its old blocks.
        mTaskEntity.clearDTaskInfo();
        mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.CANCELLED, mTaskEntity);
    }

    @Override
    public synchronized void onCompleted(int blockId) {
        BlockTask<BlockEntity> blockTask = mBlockTasks.get(blockId);// 此处可能空指针
        DLog.i(TAG, "[任务%d-任务块%d]已完成下载", mTaskEntity.getTaskId(), blockId);
        blockTask.getBlockEntity().setStatus(IEntity.Status.COMPLETED);

        // Returns until the last started block reports completion; only that call goes on to check
        // the length and move the file.
        for (int taskIndex = 0; taskIndex < mBlockTasks.size(); taskIndex++) {
            int tempBlockId = mBlockTasks.keyAt(taskIndex);
            blockTask = mBlockTasks.get(tempBlockId);
            if (blockTask != null) {
                // 存在任务块尚未完成
                if (blockTask.getBlockEntity().getStatus() != IEntity.Status.COMPLETED) {
                    return;
                }
            }
        }

        // 所有任务块下载完成, 验证长度
        boolean allBlockCompleted;
        // Example: a total of 1000 with 998 counted fails the task and clears its block info; an
        // unknown length of 0 or less skips this check.
        if (mTaskEntity.getDTaskInfo().getTotalLength() > 0 && mTaskEntity.getDTaskInfo().getTotalLength() !=
                mTaskEntity.getDTaskInfo().getCurrentLength()) {
            allBlockCompleted = false;// 任务总大小如果>0, 而当前已下载又不等于任务总大小的话, 则下载失败
        } else {
            allBlockCompleted = true;// 任务总大小如果>0, 并且等于当前已下载任务总大小或任务总大小<=0
        }

        String fileDestPath = mTaskEntity.getFilePath();
        String fileTempPath = mTaskEntity.getFileTempPath();
        if (fileDestPath != null && fileTempPath != null && allBlockCompleted) {
            File fileDest = new File(fileDestPath);
            File fileTemp = new File(fileTempPath);
            DLog.i(TAG, "[任务%d]临时文件已完成下载, 文件路径='%s'", mTaskEntity.getTaskId(), fileTemp.getPath());
            // The validator checks the temp file before it is moved to the destination path.
            boolean isValidateSucc = mTaskValidator.validate(mTaskEntity, fileTemp);
            if (isValidateSucc) {
                DLog.i(TAG, "[任务%d]已下载的临时文件'%s'校验成功", mTaskEntity.getTaskId(), fileTemp.getPath());
                // The task completes only if the rename and the following deleteFile on the temp
                // path both return true; either false fails the task with both flags in the
                // message.
                boolean renameSucc = fileTemp.renameTo(fileDest);
                boolean deleteSucc = InnerFileUtils.deleteFile(fileTemp);

                if (renameSucc && deleteSucc) {
                    DLog.i(TAG, "[任务%d]已下载的临时文件'%s'重命名'%s'成功",
                            mTaskEntity.getTaskId(), fileTemp.getPath(), fileDest.getPath());
                    mTaskEntity.setStatus(IEntity.Status.COMPLETED);
                    mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.COMPLETED, mTaskEntity);
                } else {
                    DLog.i(TAG, "[任务%d]已下载的临时文件'%s'重命名'%s'失败",
                            mTaskEntity.getTaskId(), fileTemp.getPath(), fileDest.getPath());
                    mTaskEntity.setStatus(IEntity.Status.FAILED);
                    mTaskEventDispatcher.dispatchEventWithException(
                            ITaskEventDispatcher.Event.FAILED,
                            mTaskEntity,
                            new TaskException("文件重命名失败, renameSucc=" + renameSucc +", deleteSucc=" + deleteSucc));
                }
            } else {
                DLog.i(TAG, "[任务%d]已下载的文件'%s'校验失败", mTaskEntity.getTaskId(), fileTemp.getPath());
                mTaskEntity.setStatus(IEntity.Status.FAILED);
                mTaskEventDispatcher.dispatchEventWithException(
                        ITaskEventDispatcher.Event.FAILED,
                        mTaskEntity,
                        new TaskException("文件校验失败"));
            }
        } else {
            DLog.i(TAG, "[任务%d]下载失败", mTaskEntity.getTaskId());
            mTaskEntity.setStatus(IEntity.Status.FAILED);
            // Block info is cleared only for a length mismatch; when only a path is null it is
            // kept.
            if (!allBlockCompleted) {
                mTaskEntity.clearDTaskInfo();
            }
            mTaskEventDispatcher.dispatchEventWithException(
                    ITaskEventDispatcher.Event.FAILED,
                    mTaskEntity,
                    new TaskException("filePath=" + fileDestPath + ", fileTempPath=" + fileTempPath + ", isDirty=" + (!allBlockCompleted)));
        }
    }

    @Override
    public synchronized void onFailed(int blockId, Exception e) {
        BlockTask<BlockEntity> blockTask = mBlockTasks.get(blockId);// 此处可能空指针
        DLog.i(TAG, "[任务%d-任务块%d]下载失败, error=%s", mTaskEntity.getTaskId(), blockId, e);
        blockTask.getBlockEntity().setStatus(IEntity.Status.FAILED);

        // Stays true only when no other non-failed block is still executing; each such block is
        // told to failedCancel, and this call then sends no event.
        boolean allBlockFailed = true;

        for (int taskIndex = 0; taskIndex < mBlockTasks.size(); taskIndex++) {
            int tempBlockId = mBlockTasks.keyAt(taskIndex);
            blockTask = mBlockTasks.get(tempBlockId);
            if (blockTask != null) {
                if (blockTask.getBlockEntity().getStatus() != IEntity.Status.FAILED) {
                    if (blockTask.isExecuting()) {
                        blockTask.failedCancel();
                        allBlockFailed = false;
                    }
                }
            }
        }

        // The FAILED event carries the exception of the block whose call found no other block
        // still executing.
        if (allBlockFailed) {
            DLog.i(TAG, "[任务%d]下载失败", mTaskEntity.getTaskId());
            mTaskEntity.setStatus(IEntity.Status.FAILED);
            mTaskEventDispatcher.dispatchEventWithException(ITaskEventDispatcher.Event.FAILED, mTaskEntity, e);
        }
    }

    @Override
    public synchronized void onPaused(int blockId) {
        BlockTask<BlockEntity> blockTask = mBlockTasks.get(blockId);// 此处可能空指针
        DLog.i(TAG, "[任务%d-任务块%d]已暂停下载", mTaskEntity.getTaskId(), blockId);
        blockTask.getBlockEntity().setStatus(IEntity.Status.PAUSED);

        // The task becomes PAUSED only when every started block is PAUSED or COMPLETED; any other
        // status returns and waits for a later callback.
        for (int taskIndex = 0; taskIndex < mBlockTasks.size(); taskIndex++) {
            int tempBlockId = mBlockTasks.keyAt(taskIndex);
            blockTask = mBlockTasks.get(tempBlockId);
            if (blockTask != null) {
                IEntity.Status status = blockTask.getBlockEntity().getStatus();
                if (status != IEntity.Status.PAUSED && status != IEntity.Status.COMPLETED) {
                    return;
                }
            }
        }

        DLog.i(TAG, "[任务%d]已暂停下载", mTaskEntity.getTaskId());
        mTaskEntity.setStatus(IEntity.Status.PAUSED);
        mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.PAUSED, mTaskEntity);
    }

    @Override
    public void onRequestError(Exception error) {
        // Called when the info request fails; the task fails directly with that error and no
        // blocks are started.
        DLog.i(TAG, "[任务%d]文件信息获取失败, error=%s", mTaskEntity.getTaskId(), error.toString());
        mTaskEntity.setStatus(IEntity.Status.FAILED);
        mTaskEventDispatcher.dispatchEventWithException(ITaskEventDispatcher.Event.FAILED, mTaskEntity, error);
    }

    @Override
    public synchronized void onRequestSuccess(TaskNetInfo info) {
        DLog.i(TAG, "[任务%d]文件信息获取成功, 网络信息=%s", mTaskEntity.getTaskId(), info.toString());
        // Range support, length and ETag are stored before path setup and block creation, because
        // realStart and the new block entities read them.
        mTaskEntity.getDTaskInfo().setSupportRanges(info.isSupportRanges());
        mTaskEntity.getDTaskInfo().setTotalLength(info.getContentLength());
        mTaskEntity.getDTaskInfo().setETag(info.getETag());

        //处理文件名
        ensureFilePathValid(info);

        // When a valid file already exists the task completes at once, with its current length set
        // to the content length and no file deleted.
        boolean isFileExistAndComplete = isFileExistsAndComplete(mTaskEntity);
        if (isFileExistAndComplete) {
            DLog.i(TAG, "[任务%d]对应文件已存在, 已完成下载, 文件路径='%s'", mTaskEntity.getTaskId(), mTaskEntity.getFilePath());
            mTaskEntity.setStatus(IEntity.Status.COMPLETED);
            mTaskEntity.getDTaskInfo().setCurrentLength(info.getContentLength());
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.COMPLETED, mTaskEntity);
            return;
        }

        File destFile = new File(mTaskEntity.getFilePath());
        File tempFile = new File(mTaskEntity.getFileTempPath());
        DLog.i(TAG, "[任务%d]对应旧文件'%s'%s",
                mTaskEntity.getTaskId(), destFile.getPath(), destFile.exists() ? "已存在" : "不存在");
        DLog.i(TAG, "[任务%d]对应旧缓存文件'%s'%s",
                mTaskEntity.getTaskId(), tempFile.getPath(), tempFile.exists() ? "已存在" : "不存在");
        // Both the old destination and the temp file must be removed before a fresh download; with
        // && the temp file is not deleted when deleting the destination fails.
        if (InnerFileUtils.deleteFile(destFile) && InnerFileUtils.deleteFile(tempFile)) {
            DLog.i(TAG, "[任务%d]对应旧文件及临时文件已删除", mTaskEntity.getTaskId());
            realStart();
        } else {
            DLog.i(TAG, "[任务%d]对应旧文件或临时文件删除失败", mTaskEntity.getTaskId(), mTaskEntity.getFilePath());
            mTaskEntity.setStatus(IEntity.Status.FAILED);
            mTaskEventDispatcher.dispatchEventWithException(ITaskEventDispatcher.Event.FAILED, mTaskEntity,
                    new TaskException("旧文件" + mTaskEntity.getFilePath() + "删除失败"));
        }

    }

    @Override
    public synchronized void onUpdate(int blockId, long addedLength) {
        // The callback's block id indexes both mBlockTasks and the entity's stored block list.
        BlockTask<BlockEntity> blockTask = mBlockTasks.get(blockId);
        blockTask.getBlockEntity().setStatus(IEntity.Status.DOWNLOADING);

        // The per-block length is kept only with range support, since resume adds it to each
        // block's start offset.
        if (mTaskEntity.getDTaskInfo().isSupportRanges()) {
            BlockEntity blockEntity = mTaskEntity.getDTaskInfo().getBlockEntity(blockId);
            if (null != blockEntity) {
                blockEntity.addCurrentLength(addedLength);
            }
        }

        // The task total always grows, and startDownloadBlock rebuilds it from the block lengths
        // on resume.
        mTaskEntity.getDTaskInfo().addCurrentLength(addedLength);

        if (mTaskEntity.getDTaskInfo().getTotalLength() > 0) {
            mTaskEntity.setStatus(IEntity.Status.DOWNLOADING);
            long uptime = SystemClock.uptimeMillis();
            // With a progress duration of 500 ms, UPDATING is sent at most once per 500 ms of
            // uptime; the first update fires once uptime reaches the duration, since the mark
            // starts at 0.
            if (uptime - mLastProgressTime >= mTaskEntity.getProgressDuration()) {
                mLastProgressTime = uptime;
                mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.UPDATING, mTaskEntity);
            }
        } else {
            // 总大小未知时按已下载的增量通知进度
            long progress = mTaskEntity.getDTaskInfo().getCurrentLength();
            long buffer = mTaskEntity.getProgressBuffer();
            // Example: with a buffer of 1024 and the mark at 0, reaching 1500 bytes gives 1500 >
            // 1024, so an event is sent and the mark moves to 1500.
            if ((int) (progress - mLastProgressBuffer) > buffer) {
                mLastProgressBuffer = progress;
                mTaskEntity.setStatus(IEntity.Status.DOWNLOADING);
                mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.UPDATING, mTaskEntity);
            }
        }
    }

    @Override
    public synchronized void pause() {
        DLog.i(TAG, "开始暂停[任务%d]------>%s", mTaskEntity.getTaskId(), mTaskEntity.toString());
        if (mTaskNetInfoRequester != null && mTaskNetInfoRequester.isExecuting()) {
            mTaskNetInfoRequester.stop();
        }
        for (int taskIndex = 0; taskIndex < mBlockTasks.size(); taskIndex++) {
            int blockId = mBlockTasks.keyAt(taskIndex);
            BlockTask<BlockEntity> blockTask = mBlockTasks.get(blockId);
            if (blockTask != null) {
                BlockEntity blockEntity = blockTask.getBlockEntity();
                IEntity.Status status = blockEntity.getStatus();
                // Range support decides whether blocks are paused or cancelled, since only ranged
                // blocks can continue from their offsets.
                if (mTaskEntity.getDTaskInfo().isSupportRanges()) {
                    // Only in-progress blocks that are still executing are told to pause; the
                    // task's PAUSED status and event come later through onPaused.
                    if (TaskStatusChecks.isInProgress(status)) {
                        if (blockTask.isExecuting()) {
                            blockTask.pause();
                        } else {
                            DLog.i(TAG, "[任务%d-任务块%d]块任务已中断执行", mTaskEntity.getTaskId(), blockEntity.getBlockId());
                        }
                    } else {
                        DLog.i(TAG, "[任务%d-任务块%d]实体状态为%s, 不可暂停", mTaskEntity.getTaskId(), blockEntity.getBlockId(), status);
                    }
                } else {
                    // 不支持断点续传时无法暂停, 改为取消
                    if (TaskStatusChecks.isUnfinished(status)) {
                        // Without range support the blocks are cancelled instead, so the task ends
                        // through onCancelled rather than onPaused.
                        if (blockTask.isExecuting()) {
                            blockTask.cancel();
                        } else {
                            DLog.i(TAG, "[任务%d-任务块%d]块任务已中断执行", mTaskEntity.getTaskId(), blockEntity.getBlockId());
                        }
                    } else {
                        DLog.i(TAG, "[任务%d-任务块%d]实体状态为%s, 不可取消", mTaskEntity.getTaskId(), blockEntity.getBlockId(), status);
                    }
                }
            }
        }
    }

    @Override
    public synchronized void start() {
        DLog.i(TAG, "开始下载[任务%d]------>%s", mTaskEntity.getTaskId(), mTaskEntity.toString());
        // READY is set before either path, so listeners see it ahead of RESUME or START.
        mTaskEntity.setStatus(IEntity.Status.READY);
        // A known total length is treated as resumable: RESUME is sent and realStart uses the
        // stored range support and blocks without a new request.
        if (mTaskEntity.getDTaskInfo().getTotalLength() > 0) {
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.RESUME, mTaskEntity);
            realStart();
        } else {
            mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.START, mTaskEntity);
            try {
                mTaskEntity.setStatus(IEntity.Status.CONNECTING);
                mTaskEventDispatcher.dispatchEvent(ITaskEventDispatcher.Event.CONNECTING, mTaskEntity);

                // The requester runs on the same executor and is given this task as its callback
                // for onRequestSuccess or onRequestError.
                HttpTaskNetInfoRequester requester = new HttpTaskNetInfoRequester(mTaskEntity,
                        mTaskHttpConnectionFactory.create(mTaskEntity.getUrl()), this);
                mTaskNetInfoRequester = requester;
                mTaskExecutor.execute(requester);
            } catch (IOException e) {
                mTaskEntity.setStatus(IEntity.Status.FAILED);
                mTaskEventDispatcher.dispatchEventWithException(ITaskEventDispatcher.Event.FAILED, mTaskEntity, e);
            }
        }
    }

    /**
     * Holds the shared executor, dispatcher, validator, range strategy and both factories, and
     * hands them to each task it creates.
     */
    public static class HttpTaskFactory extends TaskFactory<TaskEntity, Task<TaskEntity>> {

        public HttpTaskFactory(
                @NonNull ThreadPoolExecutor taskExecutor,
                @NonNull ITaskEventDispatcher<TaskEntity> taskEventDispatcher,
                @NonNull ITaskValidator<TaskEntity> taskValidator,
                @NonNull ITaskRangeStrategy taskRangeStrategy,
                @NonNull ITaskHttpConnection.Factory taskHttpConnectionFactory,
                @NonNull ITaskOutputStream.Factory taskOutputStreamFactory) {

            super(taskExecutor, taskEventDispatcher, taskValidator, taskRangeStrategy, taskHttpConnectionFactory, taskOutputStreamFactory);
        }

        @Override
        public Task<TaskEntity> create(TaskEntity taskEntity) {

            // Each call builds a new task; tasks share the dependencies but not their block state
            // or progress marks.
            return new HttpTask(
                    taskEntity,
                    mTaskExecutor,
                    mTaskEventDispatcher,
                    mTaskValidator,
                    mTaskRangeStrategy,
                    mTaskHttpConnectionFactory,
                    mTaskOutputStreamFactory
            );
        }

    }
}
