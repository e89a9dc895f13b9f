/*
 * Holds the fixed settings and the changing progress of one block of a download task. The URL,
 * local path, ETag, buffer sizes and range support never change after construction. Status, byte
 * offsets and downloaded length sit in atomic fields, so the downloading thread and readers on
 * other threads each see whole updates without locking. Package code sets the offsets and status
 * and adds bytes as they arrive, and HttpBlockTask turns the offsets into its Range header.
 */
package com.talvavia.download.core;

import androidx.annotation.NonNull;

import com.talvavia.download.core.internal.IEntity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 下载任务的子任务
 */
public class BlockEntity implements IEntity, Serializable {
    // 任务id
    private final int mTaskId;
    // 任务块id
    private final int mBlockId;
    // 文件下载路径
    private final String mUrl;
    // 文件本地路径
    private final String mFilePath;
    // 网址文件唯一标识
    private final String mETag;
    // 读缓冲区, 用来从网络连接读取资源
    private final int mReadBuffer;
    // 写缓冲区, 用来将资源写入文件
    private final int mWriteBuffer;
    // 是否支持断点下载
    private final boolean mIsSupportRanges;
    // 子任务状态
    private final AtomicReference<Status> mStatus;
    // 资源开始下载的文件坐标
    private final AtomicLong mStartOffset;
    // 资源结束下载的文件坐标
    private final AtomicLong mEndOffset;
    // 已经下载长度
    private final AtomicLong mCurrentLength;

    /**
     * @param blockId 块任务id
     * @param taskId 任务id
     * @param url 任务下载路径
     * @param filePath 任务本地路径
     * @param eTag 任务下载地址的标志
     * @param readBuffer 读缓冲区大小
     * @param writeBuffer 写缓冲区大小
     * @param isSupportRanges 是否支持断点续传
     */
    public BlockEntity(int blockId, int taskId, @NonNull String url, @NonNull String filePath, String eTag, int readBuffer, int writeBuffer, boolean isSupportRanges) {
        this.mBlockId = blockId;
        this.mTaskId = taskId;
        this.mUrl = url;
        this.mFilePath = filePath;
        this.mETag = eTag;
        this.mReadBuffer = readBuffer;
        this.mWriteBuffer = writeBuffer;
        this.mIsSupportRanges = isSupportRanges;

        // Each new block starts IDLE with both offsets and the downloaded length at 0, so its
        // range means nothing until setStartOffset and setEndOffset are called.
        this.mStatus = new AtomicReference<>(Status.IDLE);
        this.mStartOffset = new AtomicLong(0);
        this.mEndOffset = new AtomicLong(0);
        this.mCurrentLength = new AtomicLong(0);

    }

    /**
     * Adds atomically, so concurrent progress updates are not lost; len is not checked, so a
     * negative value lowers the total.
     */
    void addCurrentLength(long len) {
        mCurrentLength.getAndAdd(len);
    }


    public int getBlockId() {
        return mBlockId;
    }

    /**
     * 获取当前块任务已经下载的字节数
     *
     * @return 已经下载的字节数
     */
    public long getCurrentLength() {
        return mCurrentLength.get();
    }


    public String getETag() {
        return mETag;
    }


    public long getEndOffset() {
        return mEndOffset.get();
    }


    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 获取文件临时保存路径
     *
     * @return 文件临时保存路径
     */
    public String getFileTempPath() {
        // The temporary path is the final path with .tmp appended, for example /sdcard/a.apk
        // becomes /sdcard/a.apk.tmp.
        return getFilePath() + ".tmp";
    }

    /**
     * 获取输入流缓冲区大小
     *
     * @return 缓冲区大小
     */
    public int getReadBuffer() {
        return mReadBuffer;
    }


    public long getStartOffset() {
        return mStartOffset.get();
    }


    @Override
    public Status getStatus() {
        return mStatus.get();
    }


    public int getTaskId() {
        return mTaskId;
    }


    public String getUrl() {
        return mUrl;
    }

    /**
     * 获取写入流缓冲区大小
     *
     * @return 缓冲区大小
     */
    public int getWriteBuffer() {
        return mWriteBuffer;
    }


    public boolean isSupportRanges() {
        return mIsSupportRanges;
    }


    /**
     * Used as the last byte of the HTTP Range header bytes=start-end, where both ends are
     * inclusive, so start 1000 and end 1999 ask for 1000 bytes.
     */
    void setEndOffset(long endOffset) {
        this.mEndOffset.set(endOffset);
    }


    void setStartOffset(long startOffset) {
        this.mStartOffset.set(startOffset);
    }


    void setStatus(Status status) {
        this.mStatus.set(status);
    }

    @Override
    public String toString() {
        // Each atomic field is read separately, so under concurrent updates the printed offsets
        // and length may come from different moments.
        return new StringBuffer()
                .append("BlockEntity").append('{')
                .append("blockId").append('=').append(mBlockId)
                .append(", ").append("state").append('=').append(mStatus)
                .append(", ").append("eTag").append('=').append(mETag)
                .append(", ").append("isSupportRanges").append('=').append(mIsSupportRanges)
                .append(", ").append("startOffset").append('=').append(mStartOffset.get())
                .append(", ").append("endOffset").append('=').append(mEndOffset.get())
                .append(", ").append("currentLength").append('=').append(mCurrentLength.get())
                .append('}').toString();
    }
}
