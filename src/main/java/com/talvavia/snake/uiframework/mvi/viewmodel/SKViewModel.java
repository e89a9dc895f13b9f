/*
 * Owns a composite of RxJava disposables that onCleared disposes. clear marks the model cleared,
 * runs onCleared, then hands the instance to the leak watcher, so overrides of onCleared must call
 * super to keep the disposal.
 */
package com.talvavia.snake.uiframework.mvi.viewmodel;

import androidx.annotation.MainThread;

import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.utils.LeakWatcher;

import io.reactivex.rxjava3.disposables.Disposable;

public class SKViewModel {

    private volatile boolean mCleared = false;

    protected final CompositeDisposable disposables = new CompositeDisposable();

    @MainThread
    public void clear() {
        mCleared = true;
        onCleared();
        // For an anonymous subclass the canonical name is null, and the label then ends in the
        // text null.
        LeakWatcher.watch(this,"SKViewModel" + getClass().getCanonicalName());
    }

    public void dispose() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void addDispose(Disposable disposable) {
        disposables.add(disposable);
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @SuppressWarnings("WeakerAccess")
    protected void onCleared() {
        dispose();
    }
}
