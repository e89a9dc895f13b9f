/*
 * Holds what a network probe reported about a download: whether ranged requests are supported, the
 * total Content-Length, the server's file name and the ETag. All four values are set once in the
 * constructor and only read afterwards.
 */
package com.talvavia.download.core.internal;

public class TaskNetInfo {

    /**
     * 是否支持分段
     */
    private final boolean mIsSupportRanges;
    /**
     * 获取Content-Length值，即网络文件总长度
     */
    private final long mContentLength;
    /**
     * 获取响应的文件名
     */
    private final String mNetFileName;
    /**
     * 获取响应的 ETag
     */
    private final String mETag;

    public TaskNetInfo(boolean mIsSupportRanges, long mContentLength, String mNetFileName, String mETag) {
        this.mIsSupportRanges = mIsSupportRanges;
        this.mContentLength = mContentLength;
        this.mNetFileName = mNetFileName;
        this.mETag = mETag;
    }

    @Override
    public String toString() {
        // Values are appended as they are, so a null file name or ETag prints as 'null' inside the
        // quotes.
        return new StringBuffer("TaskNetInfo{")
                .append("isSupportRanges=").append(mIsSupportRanges)
                .append(", contentLength=").append(mContentLength)
                .append(", netFileName='").append(mNetFileName).append('\'')
                .append(", eTag='").append(mETag).append('\'')
                .append('}').toString();
    }

    /**
     * Returned exactly as given to the constructor; no check or conversion is applied here.
     */
    public long getContentLength() {
        return mContentLength;
    }

    public String getETag() {
        return mETag;
    }

    public String getNetFileName() {
        return mNetFileName;
    }

    public boolean isSupportRanges() {
        return mIsSupportRanges;
    }
}
