/*
 * Downloads one block over HTTP. start() builds the request headers from the BlockEntity,
 * connects, copies the response body into the task output stream, and reports each written chunk
 * and the final outcome to the block listener. pause, cancel and failedCancel only raise flags
 * from another thread. The read loop in start() checks these flags after each read, stops when one
 * is set, and the set flags then decide which callback ends the run. The connection is
 * disconnected on every path out of start().
 */
package com.talvavia.download.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.download.core.internal.BlockTask;
import com.talvavia.download.core.internal.IEntity;
import com.talvavia.download.core.internal.ITaskHttpConnection;
import com.talvavia.download.core.internal.ITaskOutputStream;
import com.talvavia.download.core.internal.impl.exception.TaskException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个分段子任务的执行
 */
public class HttpBlockTask extends BlockTask<BlockEntity> {

    private static final String TAG = "HttpBlockTask";
    private final Object mLock = new Object();
    /**
     * The three flags are set but never cleared in this class; whichever are set when the loop
     * stops choose the final callback.
     */
    private final AtomicBoolean mIsPause = new AtomicBoolean(false);
    private final AtomicBoolean mIsCancel = new AtomicBoolean(false);
    private final AtomicBoolean mIsFailedCancel = new AtomicBoolean(false);

    public HttpBlockTask(@NonNull BlockEntity blockEntity, @NonNull ITaskHttpConnection taskHttpConnection,
                         @NonNull ITaskOutputStream taskOutputStream, @NonNull OnBlockDownloadListener
                                 onBlockDownloadListener) {
        super(blockEntity, taskHttpConnection, taskOutputStream, onBlockDownloadListener);
    }

    @Override
    public void cancel() {
        synchronized (mLock) {
            DLog.i(TAG, "开始取消[任务%d-任务块%d]------>%s", mBlockEntity.getTaskId(), mBlockId, mBlockEntity.toString());
            mIsCancel.set(true);
        }
    }

    @Override
    public void failedCancel() {
        synchronized (mLock) {
            DLog.i(TAG, "开始异常取消[任务%d-任务块%d]------>%s", mBlockEntity.getTaskId(), mBlockId, mBlockEntity.toString());
            mIsFailedCancel.set(true);
        }
    }

    @Override
    public void pause() {
        synchronized (mLock) {
            DLog.i(TAG, "开始暂停[任务%d-任务块%d]------>%s", mBlockEntity.getTaskId(), mBlockId, mBlockEntity.toString());
            mIsPause.set(true);
        }
    }

    @Override
    public void start() {
        DLog.i(TAG, "开始下载[任务%d-任务块%d]------>%s", mBlockEntity.getTaskId(), mBlockId, mBlockEntity.toString());
        mBlockEntity.setStatus(IEntity.Status.READY);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "download/1.1.24");
        String ETag = mBlockEntity.getETag();
        // If-Match is sent only when an ETag is known, asking the server to refuse the request if
        // the file has changed since that ETag was taken.
        if (!TextUtils.isEmpty(ETag)) {
            headers.put("If-Match", ETag);
        }
        boolean isBreakpointDownload = mBlockEntity.isSupportRanges();
        if (isBreakpointDownload) {
            // With range support the block asks only for its own inclusive span, for example start
            // 0 and end 1048575 gives bytes=0-1048575; without range support the whole file is
            // requested from byte 0.
            headers.put("Range", "bytes=" + mBlockEntity.getStartOffset() + "-" + mBlockEntity.getEndOffset());
        } else {
            headers.put("Range", "bytes=0-");
        }
        try {
            ITaskHttpConnection.HttpRequest request = new HttpRequestHeaders(headers);
            ITaskHttpConnection.HttpResponse response = mTaskHttpConnection.connect(request);
            int responseCode = response.getResponseCode();
            boolean isSuccess = (responseCode >= 200 && responseCode < 300);
            if (isSuccess) {
                if (isBreakpointDownload) {
                    // Only ranged downloads seek, so each block writes at its own offset;
                    // otherwise writing starts wherever the output stream is positioned.
                    mTaskOutputStream.seek(mBlockEntity.getStartOffset());
                }
                InputStream in = response.getInputStream();
                try {
                    byte[] buffer = new byte[mBlockEntity.getReadBuffer()];
                    int len;
                    // The read happens before the flags are checked, so when a stop is seen, the
                    // chunk just read is dropped and is neither written nor reported to onUpdate.
                    while (((len = in.read(buffer)) != -1) && !mIsPause.get() && !mIsCancel.get
                            () && !mIsFailedCancel.get()) {
                        mTaskOutputStream.write(buffer, 0, len);
                        mOnBlockDownloadListener.onUpdate(mBlockId, len);
                    }
                } finally {
                    // The nested finally blocks close the output even if the sync throws, and
                    // close the input even if closing the output throws.
                    try {
                        mTaskOutputStream.flushAndSync();
                    } finally {
                        try {
                            mTaskOutputStream.close();
                        } finally {
                            in.close();
                        }
                    }
                }
            } else if (responseCode == ITaskHttpConnection.HTTP_416) {
                mOnBlockDownloadListener.onFailed(mBlockId, new TaskException(new TaskException("服务器异常, 请求数据范围不合法, 请求头Range=" + headers.get("Range"))));
                return;
            } else {
                mOnBlockDownloadListener.onFailed(mBlockId, new TaskException("服务器异常, responseCode=" + responseCode));
                return;
            }

            // A failed cancel takes priority over cancel, and cancel over pause; with no flag set,
            // reaching the end of the stream counts as completion.
            if (mIsFailedCancel.get()) {
                mOnBlockDownloadListener.onFailed(mBlockId, new TaskException("异常取消"));
            } else if (mIsCancel.get()) {
                mOnBlockDownloadListener.onCancelled(mBlockId);
            } else if (mIsPause.get()) {
                mOnBlockDownloadListener.onPaused(mBlockId);
            } else {
                mOnBlockDownloadListener.onCompleted(mBlockId);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mOnBlockDownloadListener.onFailed(mBlockId, e);
        } finally {
            mTaskHttpConnection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> identity(Map headers) {
        return (Map<String, String>) headers;
    }
}
