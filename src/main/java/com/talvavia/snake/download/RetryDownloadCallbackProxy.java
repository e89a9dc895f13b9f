/*
 * Wraps a download callback so that one failure can be turned into a retry on another URL. Every
 * call except onError is forwarded unchanged to the wrapped callback. When the wrapped callback is
 * null, the call is ignored. On error the RetryIntercept is asked for a replacement URL and, if it
 * returns one, is told to proceed with it.
 */
package com.talvavia.snake.download;

import android.text.TextUtils;

import com.talvavia.net.progress.IDownloadListener;
import com.talvavia.snake.download.callback.SingleDownloadCallback;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

public class RetryDownloadCallbackProxy extends SingleDownloadCallback<File> {

    private final RetryIntercept retryIntercept;

    private final SingleDownloadCallback<File> subject;

    public RetryDownloadCallbackProxy(SingleDownloadCallback<File> subject, RetryIntercept retryIntercept) {
        this.subject = subject;
        this.retryIntercept = retryIntercept;
    }

    @Override
    public void addDownloadListener(IDownloadListener downloadListener) {
        if (this.subject != null) {
            this.subject.addDownloadListener(downloadListener);
        }
    }

    @Override
    public void addSimpleEmitter(SingleEmitter<File> emitter) {
        if (this.subject != null) {
            this.subject.addSimpleEmitter(emitter);
        }
    }

    /**
     * A null or empty replacement forwards the error to the wrapped callback. Otherwise the
     * wrapped callback does not see this error, and the intercept's proceed is called with the new
     * URL instead.
     */
    @Override
    public void onError(Throwable throwable) {
        String newUrl = retryIntercept.replace(throwable);
        if (TextUtils.isEmpty(newUrl)) {
            if (this.subject != null) {
                subject.onError(throwable);
            }
        } else {
            retryIntercept.proceed(newUrl);
        }
    }

    @Override
    public void onProgress(long current, long total) {
        if (this.subject != null) {
            subject.onProgress(current, total);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (this.subject != null) {
            subject.onSubscribe(disposable);
        }
    }

    @Override
    public void removeDownloadListener(IDownloadListener downloadListener) {
        if (this.subject != null) {
            this.subject.removeDownloadListener(downloadListener);
        }
    }

    @Override
    public void removeSimpleEmitter(SingleEmitter<File> emitter) {
        if (this.subject != null) {
            this.subject.removeSimpleEmitter(emitter);
        }
    }

    @Override
    public void onSuccess(File file) {
        if (this.subject != null) {
            subject.onSuccess(file);
        }
    }

    /**
     * replace maps a failure to a new URL, or to an empty string for no retry; proceed starts the
     * download again with that URL.
     */
    public interface RetryIntercept {

        /**
         * 替换
         * @param throwable
         * @return
         */
        String replace(Throwable throwable);

        /**
         * 重试
         * @param newUrl
         */
        void proceed(String newUrl);
    }
}
