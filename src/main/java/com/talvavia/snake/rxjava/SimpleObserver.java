/*
 * Base for Observable subscribers: values are ignored by default and onError and onComplete do
 * only the composite bookkeeping, so an error is dropped unless a subclass overrides onError.
 * Subclasses overriding those two must call super to keep the composite in step.
 */
package com.talvavia.snake.rxjava;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer that adds its Disposable to an optional CompositeDisposable
 * and removes it again on completion or error
 */
public class SimpleObserver<T> implements Observer<T> {

    /**
     * Stays null with the no-argument constructor, which turns off all composite bookkeeping.
     */
    protected CompositeDisposable disposables;
    private Disposable disposable;

    public SimpleObserver() {}

    public SimpleObserver(CompositeDisposable composite) {
        disposables = composite;
    }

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

    /**
     * Empty by default; subclasses override it to handle values, and no bookkeeping is needed
     * here.
     */
    @Override
    public void onNext(@NonNull T t) {

    }

    @Override
    public void onError(@NonNull Throwable e) {
        clearDispose();
    }

    @Override
    public void onComplete() {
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
