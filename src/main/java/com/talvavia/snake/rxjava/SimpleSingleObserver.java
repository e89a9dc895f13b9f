/*
 * Base for Single subscribers: the success value is ignored and an error is dropped unless a
 * subclass overrides onSuccess or onError, and such overrides must call super to keep the
 * composite in step. Unlike the other two bases it offers no getter for its Disposable.
 */
package com.talvavia.snake.rxjava;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * SingleObserver that adds its Disposable to an optional CompositeDisposable
 * and removes it again on success or error
 */
public class SimpleSingleObserver<T> implements SingleObserver<T> {

    /**
     * Stays null with the no-argument constructor, which turns off all composite bookkeeping.
     */
    protected CompositeDisposable disposables;
    private Disposable disposable;

    public SimpleSingleObserver() {}

    public SimpleSingleObserver(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
        if (disposables != null) {
            disposables.add(d);
        }
    }

    @Override
    public void onSuccess(@NonNull T t) {
        clearDispose();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        clearDispose();
    }

    private void clearDispose() {
        // Removal happens only when a composite was given and onSubscribe has stored the
        // Disposable.
        if (disposables != null && disposable != null) {
            disposables.remove(disposable);
        }
    }
}
