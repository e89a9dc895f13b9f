/*
 * Holds the shared state of one download task: its blocks keyed by block id, total and downloaded
 * byte counts, retry count, range support and ETag. Access to the block map is synchronized on the
 * instance because SparseArray is not thread-safe, while the counters are atomics. clear() resets
 * everything so the same object can describe a fresh attempt.
 */
package com.talvavia.download.core;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 描述后台下载任务的信息
 */
public class DTaskInfo {
    // 所有块任务的实体类
    private final SparseArray<BlockEntity> mBlockEntities;
    // 是否支持分片下载
    private final AtomicBoolean mIsSupportRanges;
    // 任务所有大小
    private final AtomicLong mTotalLength;
    // 当前已经下载的大小
    private final AtomicLong mCurrentLength;
    // 已经重试的次数
    private final AtomicInteger mRetriedTimes;
    // 文件地址的唯一标识ETag
    private String mETag;

    {
        mBlockEntities = new SparseArray<>();
        mRetriedTimes = new AtomicInteger(0);
        mIsSupportRanges = new AtomicBoolean(false);
        mCurrentLength = new AtomicLong(0);
        // -1 表示总大小未知
        mTotalLength = new AtomicLong(-1L);
    }

    /**
     * put replaces any block already stored under the same id.
     */
    synchronized void addBlockEntity(int blockId, BlockEntity blockEntity) {
        mBlockEntities.put(blockId, blockEntity);
    }

    /**
     * Runs under the instance lock so a concurrent addBlockEntity cannot interleave with clearing
     * the blocks; the total goes back to -1, meaning unknown.
     */
    synchronized void clear() {
        mIsSupportRanges.set(false);
        mBlockEntities.clear();
        mTotalLength.set(-1L);
        mCurrentLength.set(0);
        mRetriedTimes.set(0);
        mETag = "";
    }

    /**
     * Not synchronized; the atomic add alone keeps concurrent updates from different block threads
     * from being lost.
     */
    void addCurrentLength(long len) {
        mCurrentLength.getAndAdd(len);
    }

    /**
     * Returns the live array, not a copy, so a caller that iterates it outside this lock can see
     * blocks being added or removed at the same time.
     */
    synchronized SparseArray<BlockEntity> getBlockEntities() {
        return mBlockEntities;
    }

    synchronized BlockEntity getBlockEntity(int blockId) {
        return mBlockEntities.get(blockId);
    }


    public long getCurrentLength() {
        return mCurrentLength.get();
    }

    String getETag() {
        return mETag;
    }


    int getRetriedTimes() {
        return mRetriedTimes.get();
    }


    public long getTotalLength() {
        return mTotalLength.get();
    }

    /**
     * Only counts up; the count returns to 0 only through clear().
     */
    void incrementRetriedTimes() {
        mRetriedTimes.getAndAdd(1);
    }


    public boolean isSupportRanges() {
        return mIsSupportRanges.get();
    }


    void setCurrentLength(long currentLength) {
        this.mCurrentLength.set(currentLength);
    }

    void setETag(String eTag) {
        this.mETag = eTag;
    }


    void setSupportRanges(boolean isSupport) {
        this.mIsSupportRanges.set(isSupport);
    }


    void setTotalLength(long totalLength) {
        this.mTotalLength.set(totalLength);
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("DTaskInfo").append('{')
                .append("blockEntities").append('=').append(mBlockEntities)
                .append(", ").append("isSupportRanges").append('=').append(mIsSupportRanges.get())
                .append(", ").append("totalLength").append('=').append(mTotalLength.get())
                .append(", ").append("currentLength").append('=').append(mCurrentLength.get())
                .append('}').toString();
    }

}
