/*
 * Describes one download. Builder gathers and checks the settings, then the private constructor
 * copies them, turns the directory Uri into a File and, when a file name was given, derives the
 * full path. Fields set at build time are final; the task id, file name, path and status can
 * change later through package-private setters, with status held in an AtomicReference. Equality
 * and hashing use only the task id, while ordering puts higher priority first, so the same entity
 * behaves differently in hash collections and in sorted queues.
 */
package com.talvavia.download.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.download.core.internal.Constants;
import com.talvavia.download.core.internal.IEntity;
import com.talvavia.download.core.internal.OnTaskDownloadListener;
import com.talvavia.download.core.utils.InnerFileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sort order and equality use different fields: two entities with equal priority compare as 0 even
 * when their ids differ, while equals looks only at ids.
 */
public class TaskEntity implements IEntity, Serializable, Comparable<TaskEntity> {
    /**
     * Task Id，此值用于标识唯一任务
     */
    private int mTaskId = 0;
    /**
     * 下载Url
     */
    private final String mUrl;
    /**
     * 存储文件的目录Uri
     */
    private final Uri mFileDirUri;
    /**
     * 存储文件的目录
     */
    private final File mFileDir;
    /**
     * 存储的文件名
     */
    private String mFileName;
    /**
     * 文件存储路径
     */
    private String mFilePath;
    /**
     * inputStream读取流大小
     */
    private final int mReadBuffer;
    /**
     * fileOutputStream写入流大小
     */
    private final int mWriteBuffer;
    /**
     * 优先级，优先级高的将会优先被执行
     */
    private final int mPriority;
    /**
     * 自定义的分块数量，未忽略分块策略时不能大于{@link Constants#MAX_CUSTOM_RANGE_COUNT}
     */
    private final int mCustomRangeCount;
    /**
     * 是否忽略分块策略
     */
    private final boolean mIgnoreRangeStrategy;
    /**
     * 下载过程中进度回调的时间间隔
     */
    private final long mProgressDuration;
    /**
     * 下载过程中进度回调的缓冲大小
     */
    private final long mProgressBuffer;
    /**
     * 下载的回调接口
     */
    private final OnTaskDownloadListener mOnTaskDownloadListener;
    /**
     * 是否在文件存在且通过校验器验证时跳过下载
     */
    private final boolean mSkipIfFileExistAndValid;
    /**
     * 自动回调到UI线程
     */
    private final boolean mAutoCallbackToMain;
    /**
     * 若下载失败的重试次数
     */
    private final int mFailedRetryTimes;
    /**
     * 状态
     */
    private final AtomicReference<Status> mStatus;
    /**
     * 下载详细信息
     */
    private final DTaskInfo mDTaskInfo;

    /**
     * Only reachable through Builder.build, so every value here has already passed its checks; the
     * directory conversion is the one check left to initEntity.
     */
    private TaskEntity(Builder builder) {
        this.mUrl = builder.mUrl;
        this.mFileDirUri = builder.mFileDirUri;
        // Computed before initEntity, which rejects a null result; a Uri that InnerFileUtils can't
        // map to a File therefore fails the build even after the builder's own checks pass.
        this.mFileDir = InnerFileUtils.uriToFile(mFileDirUri);
        this.mFileName = builder.mFileName;
        this.mReadBuffer = builder.mReadBuffer;
        this.mWriteBuffer = builder.mWriteBuffer;
        this.mPriority = builder.mPriority;
        this.mCustomRangeCount = builder.mCustomRangeCount;
        this.mIgnoreRangeStrategy = builder.mIgnoreRangeStrategy;
        this.mProgressDuration = builder.mProgressDuration;
        this.mProgressBuffer = builder.mProgressBuffer;
        this.mOnTaskDownloadListener = builder.mOnTaskDownloadListener;
        this.mSkipIfFileExistAndValid = builder.mSkipIfFileExistAndValid;
        this.mAutoCallbackToMain = builder.mAutoCallbackToMain;
        this.mFailedRetryTimes = builder.mFailedRetryTimes;
        // Every new entity starts IDLE; the atomic holder lets status be read and written from
        // different threads.
        this.mStatus = new AtomicReference<>(Status.IDLE);
        this.mDTaskInfo = new DTaskInfo();
        // Must stay last, because it reads mFileDir and mFileName, both assigned above.
        initEntity();
    }

    private void initEntity() {
        if (mFileDir == null) {
            throw new IllegalArgumentException("参数异常, fileDir获取失败");
        }
        // A null or empty name leaves mFilePath null here, to be filled in later through
        // setFilePath. Example: dir /sdcard/dl and name a.zip give /sdcard/dl/a.zip.
        if (!TextUtils.isEmpty(mFileName)) {
            // 自定义了文件名称，初始化文件路径
            this.mFilePath = new File(mFileDir, mFileName).getPath();
        }
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("TaskEntity{")
                .append("taskId=").append(mTaskId)
                .append(", status=").append(mStatus.get())
                .append(", url='").append(mUrl).append('\'')
                .append(", filePath='").append(mFilePath).append('\'')
                .append(", rangeCount=").append(mCustomRangeCount)
                .append(", skipIfFileExist=").append(mSkipIfFileExistAndValid)
                .append(", dTaskInfo=").append(mDTaskInfo)
                .append('}')
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskEntity that = (TaskEntity) o;
        // Identity is the task id alone, matching hashCode; entities still at the default id 0,
        // the INVALID_ID value, all equal each other.
        return mTaskId == that.mTaskId;
    }

    @Override
    public int compareTo(TaskEntity taskEntity) {
        // Reversed so higher priority sorts first: a priority 5 entity compared with a priority 1
        // entity yields 1 - 5 = -4, so the 5 comes first.
        return taskEntity.mPriority - this.mPriority;
    }

    void clearDTaskInfo() {
        mDTaskInfo.clear();
    }

    public int getCustomRangeCount() {
        return mCustomRangeCount;
    }

    public DTaskInfo getDTaskInfo() {
        return mDTaskInfo;
    }

    public int getFailedRetryTimes() {
        return mFailedRetryTimes;
    }

    public File getFileDir() {
        return mFileDir;
    }

    public Uri getFileDirUri() {
        return mFileDirUri;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileTempPath() {
        // Rebuilt from the current path on each call, so the path has to be set first. Example:
        // /d/a.zip gives /d/a.zip.tmp.
        return getFilePath() + Constants.TEMP_FILE_SUFFIX;
    }

    /**
     * May return null, since the builder accepts a null listener.
     */
    OnTaskDownloadListener getOnTaskDownloadListener() {
        return mOnTaskDownloadListener;
    }

    public int getPriority() {
        return mPriority;
    }

    public long getProgressBuffer() {
        return mProgressBuffer;
    }

    public long getProgressDuration() {
        return mProgressDuration;
    }

    public int getReadBuffer() {
        return mReadBuffer;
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

    public int getWriteBuffer() {
        return mWriteBuffer;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTaskId);
    }

    public boolean isAutoCallbackToMain() {
        return mAutoCallbackToMain;
    }

    public boolean isIgnoreRangeStrategy() {
        return mIgnoreRangeStrategy;
    }

    public boolean isSkipIfFileExistAndValid() {
        return mSkipIfFileExistAndValid;
    }

    /**
     * Updates only the name; mFilePath keeps its old value until setFilePath is called.
     */
    void setFileName(String fileName) {
        mFileName = fileName;
    }

    void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Plain atomic set with no check of the previous status, so any transition is allowed.
     */
    void setStatus(Status status) {
        mStatus.set(status);
    }

    /**
     * Changes what equals and hashCode return, so an entity put into a hash-based collection
     * before its id is set may not be found there afterward.
     */
    void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    /**
     * Defaults are 1024 for both buffers, 2 ranges, priority 0, progress duration 1000 and
     * progress buffer 1,048,576, no retries, and every flag false. URL and directory have no
     * default, and build rejects them when missing.
     */
    public static class Builder {
        private String mUrl;
        private Uri mFileDirUri;
        private String mFileName;
        private int mReadBuffer = 1024;
        private int mWriteBuffer = 1024;
        private int mPriority;
        private int mCustomRangeCount = 2;
        private boolean mIgnoreRangeStrategy = false;
        private long mProgressDuration = 1000;
        private long mProgressBuffer = 1024 * 1024;
        private OnTaskDownloadListener mOnTaskDownloadListener;
        private boolean mSkipIfFileExistAndValid = false;
        private boolean mAutoCallbackToMain = false;
        private int mFailedRetryTimes = 0;

        /**
         * Checks run in order and the first failure throws IllegalArgumentException; nothing is
         * clamped, so a readBuffer of 0 fails rather than falling back to the default.
         */
        public TaskEntity build() {
            if (TextUtils.isEmpty(mUrl)) {
                throw new IllegalArgumentException("参数异常, url不能为空");
            }
            // Only the prefix is tested, so anything beginning with http, including https, passes.
            if (!mUrl.startsWith("http") && !mUrl.startsWith("https")) {
                throw new IllegalArgumentException("参数异常, url仅支持HTTP/HTTPS");
            }
            if (mFileDirUri == null) {
                throw new IllegalArgumentException("参数异常, fileDirUri不能为空");
            }

            // Range count is checked only while the range strategy is in use. With the default
            // false flag, counts 1 to MAX_CUSTOM_RANGE_COUNT (5) pass and 6 throws; with the flag
            // set, any count, even 0, is accepted.
            if (!mIgnoreRangeStrategy) {
                if (mCustomRangeCount <= 0) {
                    throw new IllegalArgumentException("参数异常, customRangeCount=" + mCustomRangeCount);
                }
                if (mCustomRangeCount > Constants.MAX_CUSTOM_RANGE_COUNT) {
                    throw new IllegalArgumentException("参数异常, customRangeCount" + mCustomRangeCount + "超过任务实体最大分块数量" + Constants.MAX_CUSTOM_RANGE_COUNT);
                }
            }

            if (mReadBuffer <= 0) {
                throw new IllegalArgumentException("参数异常, readBuffer=" + mReadBuffer + "需大于0");
            }
            if (mWriteBuffer <= 0) {
                throw new IllegalArgumentException("参数异常, writeBuffer=" + mWriteBuffer + "需大于0");
            }

            // Zero is allowed for both progress settings, unlike the read and write buffers, which
            // must be at least 1.
            if (mProgressDuration < 0) {
                throw new IllegalArgumentException("参数异常, progressDuration=" + mProgressDuration + "需大于等于0");
            }
            if (mProgressBuffer < 0) {
                throw new IllegalArgumentException("参数异常, progressBuffer=" + mProgressBuffer + "需大于等于0");
            }

            if (mFailedRetryTimes < 0) {
                throw new IllegalArgumentException("参数异常, failedRetryTimes=" + mFailedRetryTimes + "需大于等于0");
            }

            // The constructor can still throw if the directory Uri does not convert to a File.
            return new TaskEntity(this);
        }

        /**
         * Converts the path with Uri.fromFile and delegates, so both overloads set the same field
         * and the later call wins.
         */
        public Builder setFileDir(@NonNull String fileDir) {
            Uri uri = Uri.fromFile(new File(fileDir));
            return setFileDir(uri);
        }

        public Builder setFileDir(Uri fileDir) {
            this.mFileDirUri = fileDir;
            return this;
        }

        /**
         * 自动回调到主线程
         */
        public Builder setAutoCallbackToMain(boolean autoCallbackToMain) {
            mAutoCallbackToMain = autoCallbackToMain;
            return this;
        }

        /**
         * 设置分块的数量
         */
        public Builder setCustomRangeCount(@IntRange(from = 1) int customRangeCount) {
            // IntRange is only a lint hint; a value below 1 is stored here and rejected by build
            // unless the range strategy is ignored.
            this.mCustomRangeCount = customRangeCount;
            return this;
        }

        /**
         * Negative values are stored here and rejected by build.
         */
        public Builder setFailedRetryTimes(int failedRetryTimes) {
            this.mFailedRetryTimes = failedRetryTimes;
            return this;
        }

        /**
         * Null or empty leaves the file path unset after build.
         */
        public Builder setFileName(@Nullable String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder setIgnoreRangeStrategy(boolean ignoreRangeStrategy) {
            mIgnoreRangeStrategy = ignoreRangeStrategy;
            return this;
        }

        public Builder setOnTaskDownloadListener(@Nullable OnTaskDownloadListener onTaskDownloadListener) {
            this.mOnTaskDownloadListener = onTaskDownloadListener;
            return this;
        }

        /**
         * Any int is accepted; higher values sort first through compareTo.
         */
        public Builder setPriority(int priority) {
            this.mPriority = priority;
            return this;
        }

        /**
         * 进度回调的缓冲区
         */
        public Builder setProgressBuffer(@IntRange(from = 0) long progressBuffer) {
            mProgressBuffer = progressBuffer;
            return this;
        }

        /**
         * 进度回调的时间间隔
         */
        public Builder setProgressDuration(@IntRange(from = 0) long progressDuration) {
            mProgressDuration = progressDuration;
            return this;
        }

        public Builder setReadBuffer(int readBuffer) {
            mReadBuffer = readBuffer;
            return this;
        }

        public Builder setSkipIfFileExistAndValid(boolean skipIfFileExistAndValid) {
            mSkipIfFileExistAndValid = skipIfFileExistAndValid;
            return this;
        }

        public Builder setUrl(@NonNull String url) {
            this.mUrl = url;
            return this;
        }

        public Builder setWriteBuffer(int writeBuffer) {
            mWriteBuffer = writeBuffer;
            return this;
        }
    }
}
