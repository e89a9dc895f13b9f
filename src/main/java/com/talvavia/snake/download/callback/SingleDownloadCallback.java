/*
 * Shares one download's outcome among many waiters. It subscribes as an observer of a Single,
 * passes success or error to every registered SingleEmitter, and relays progress to every
 * registered IDownloadListener. Once an outcome arrives, the internal disposable is disposed and
 * both lists are cleared. After that, add and remove calls are ignored, so each instance delivers
 * one outcome. Each list is locked on itself.
 */
package com.talvavia.snake.download.callback;

import com.talvavia.net.progress.IDownloadListener;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SingleDownloadCallback<T> extends SimpleSingleObserver<T> implements IDownloadListener {

    private final List<IDownloadListener> mDownloadListeners = new ArrayList<>();
    private final List<SingleEmitter<T>> mSingleEmitters = new ArrayList<>();

    /**
     * Serves only as a finished flag: nothing is added to it, and onSuccess or onError disposes
     * it.
     */
    private final Disposable mDisposable = new CompositeDisposable();

    public SingleDownloadCallback() {
    }

    /**
     * Duplicates are skipped by equals. A listener added after completion is ignored and never
     * called.
     */
    public void addDownloadListener(IDownloadListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (mDownloadListeners) {
            if (mDisposable.isDisposed()) {
                return;
            }
            if (!mDownloadListeners.contains(listener)) {
                this.mDownloadListeners.add(listener);
            }
        }
    }

    /**
     * An emitter added after the outcome is ignored and never completed by this callback, so
     * callers must not rely on it then.
     */
    public void addSimpleEmitter(SingleEmitter<T> emitter) {
        if (emitter == null) {
            return;
        }

        synchronized (mSingleEmitters) {
            if (mDisposable.isDisposed()) {
                return;
            }
            if (!mSingleEmitters.contains(emitter)) {
                this.mSingleEmitters.add(emitter);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        synchronized (mSingleEmitters) {
            // Disposing inside the emitter lock means an addSimpleEmitter waiting on this lock
            // sees the flag and returns. It cannot add to a list that is about to be cleared.
            mDisposable.dispose();
            for (SingleEmitter<T> singleEmitter : mSingleEmitters) {
                singleEmitter.onError(e);
            }
            mSingleEmitters.clear();
        }
        // Listeners are dropped without any final progress call.
        synchronized (mDownloadListeners) {
            mDownloadListeners.clear();
        }
    }

    @Override
    public void onProgress(long currentLength, long totalLength) {
        // Listeners run while this lock is held. A listener must not add or remove listeners from
        // inside onProgress, because the list is being iterated.
        synchronized (mDownloadListeners) {
            for (IDownloadListener downloadListener : mDownloadListeners) {
                downloadListener.onProgress(currentLength, totalLength);
            }
        }
    }

    @Override
    public void onSuccess(T t) {
        synchronized (mSingleEmitters) {
            mDisposable.dispose();
            for (SingleEmitter<T> singleEmitter : mSingleEmitters) {
                singleEmitter.onSuccess(t);
            }
            mSingleEmitters.clear();
        }
        synchronized (mDownloadListeners) {
            mDownloadListeners.clear();
        }
    }

    /**
     * After completion the list is already empty, so the early return changes nothing.
     */
    public void removeDownloadListener(IDownloadListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (mDownloadListeners) {
            if (mDisposable.isDisposed()) {
                return;
            }
            this.mDownloadListeners.remove(listener);
        }
    }

    public void removeSimpleEmitter(SingleEmitter<T> emitter) {
        if (emitter == null) {
            return;
        }

        synchronized (mSingleEmitters) {
            if (mDisposable.isDisposed()) {
                return;
            }
            this.mSingleEmitters.remove(emitter);
        }
    }
}
