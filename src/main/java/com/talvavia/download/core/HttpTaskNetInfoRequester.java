/*
 * Probes a download URL before any block starts. start() sends a HEAD request for bytes=0- on the
 * calling thread and reads the length, range support, file name and ETag from the response. It
 * hands them to the listener as a TaskNetInfo, or reports an error instead. The worker thread is
 * kept in a volatile field only while the request runs, so stop() can interrupt it from another
 * thread.
 */
package com.talvavia.download.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.download.core.internal.ITaskHttpConnection;
import com.talvavia.download.core.internal.TaskNetInfo;
import com.talvavia.download.core.internal.TaskNetInfoRequester;
import com.talvavia.download.core.internal.impl.exception.TaskException;
import com.talvavia.download.core.utils.InnerHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取网络资源的信息, 例如资源的大小/是否支持分片下载/文件名称 等
 */
public class HttpTaskNetInfoRequester extends TaskNetInfoRequester<TaskEntity> {

    private volatile Thread mWorkerThread;

    public HttpTaskNetInfoRequester(@NonNull TaskEntity entity, @NonNull ITaskHttpConnection taskHttpConnection,
                                    @NonNull OnTaskInfoRequestListener onTaskInfoRequestListener) {
        super(entity, taskHttpConnection, onTaskInfoRequestListener);
    }

    /**
     * The file name from Content-Disposition is preferred; the URL is parsed only when that header
     * is missing or yields an empty name.
     */
    private String getNetFileName(String contentDisposition, String url) {
        String name = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            name = InnerHttpUtils.parseFileNameFromContentDisposition(contentDisposition);
        }
        if (TextUtils.isEmpty(name)) {
            name = InnerHttpUtils.parseFileNameFromUrl(url);
        }
        return name;
    }


    @Override
    public void start() {
        mWorkerThread = Thread.currentThread();
        final Map<String, String> headers = new HashMap<>();
        headers.put("Range", "bytes=0-");
        final ITaskHttpConnection.HttpRequest request = new ITaskHttpConnection.HttpRequest() {

            @NonNull
            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }

            @NonNull
            @Override
            public String getRequestMethod() {
                return "HEAD";
            }
        };

        try {
            ITaskHttpConnection.HttpResponse response = mTaskHttpConnection.connect(request);
            int responseCode = response.getResponseCode();
            boolean isSuccess = (responseCode >= 200 && responseCode < 300);
            long allConfirmFileSize = response.getContentLength();
            String contentDisposition = response.getResponseHeader("Content-Disposition");
            String contentRange = response.getResponseHeader("Content-Range");
            String acceptRanges = response.getResponseHeader("Accept-Ranges");
            // Range support needs all three signs: a HTTP_PARTIAL response code, a non-empty
            // Content-Range, and Accept-Ranges equal to bytes. A 200 reply that sends
            // Accept-Ranges: bytes still counts as no support.
            boolean isSupportRanges = (responseCode == ITaskHttpConnection.HTTP_PARTIAL && !TextUtils.isEmpty(contentRange) && "bytes".equals
                    (acceptRanges));

            String eTag = response.getResponseHeader("ETag");
            // Any 2xx code counts as success, so a server that ignores Range and answers 200 still
            // gives a result, only without range support.
            if (isSuccess) {
                String netFileName = getNetFileName(contentDisposition, mTaskEntity.getUrl());
                mOnTaskInfoRequestListener.onRequestSuccess(new TaskNetInfo(isSupportRanges, allConfirmFileSize,
                        netFileName, eTag));
            } else {
                switch (responseCode) {

                    // The HTTP_416 case gets a message quoting the Range header that was sent, to
                    // show the requested span was rejected.
                    case ITaskHttpConnection.HTTP_416: {
                        mOnTaskInfoRequestListener.onRequestError(new TaskException("服务器异常, 请求数据范围不合法, 请求头Range=" + headers.get
                                ("Range")));
                        break;
                    }
                    default: {
                        mOnTaskInfoRequestListener.onRequestError(new TaskException("服务器异常, responseCode=" +
                                responseCode));
                        break;
                    }
                }

            }
        } catch (Exception e) {
            // Any exception from the connection, or thrown by the listener's success callback, is
            // reported through onRequestError instead of leaving this method.
            e.printStackTrace();
            mOnTaskInfoRequestListener.onRequestError(e);
        } finally {
            // The thread is cleared before disconnecting, so a stop() that arrives after the
            // request has ended finds no thread to interrupt.
            mWorkerThread = null;
            mTaskHttpConnection.disconnect();
        }
    }

    @Override
    public void stop() {
        // Interrupts the thread running the request, and only while the request is executing.
        Thread worker = mWorkerThread;
        if (isExecuting() && worker != null) {
            worker.interrupt();
        }
    }
}
