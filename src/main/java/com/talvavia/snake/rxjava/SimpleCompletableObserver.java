/*
 * Base for Completable subscribers that need no result handling: onComplete and onError do only
 * the composite bookkeeping, so an error is dropped unless a subclass overrides onError.
 * Subclasses that override must call super to keep the composite in step.
 */
package com.talvavia.snake.rxjava;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * CompletableObserver that adds its Disposable to an optional CompositeDisposable
 * and removes it again on completion or error
 */
public class SimpleCompletableObserver implements CompletableObserver {

    /**
     * Stays null with the no-argument constructor, which turns off all composite bookkeeping.
     */
    protected CompositeDisposable disposables;
    private Disposable disposable;

    public SimpleCompletableObserver() {}

    public SimpleCompletableObserver(CompositeDisposable composite) {
        disposables = composite;
    }

    /**
     * Returns null until onSubscribe has run.
     */
    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
        if (disposables != null) {
            disposables.add(d);
        }
    }

    @Override
    public void onComplete() {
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
