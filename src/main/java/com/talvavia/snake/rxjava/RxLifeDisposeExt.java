/*
 * Ties one composite disposable to each View and disposes and forgets it when that View is
 * detached from its window, so tasks bound to a View end with it.
 */
package com.talvavia.snake.rxjava;

import android.view.View;

import java.util.WeakHashMap;

/**
 * 基于View 生命周期的取消订阅
 */
public final class RxLifeDisposeExt {

    /**
     * Weak keys let an entry vanish once its View is garbage collected.
     */
    private final static WeakHashMap<View, CompositeDisposableCompat> mViewDisposable = new WeakHashMap<>();


    public static CompositeDisposable bind(View view) {
        // A View already bound gets its existing composite back, pruned of finished members, and
        // no second listener.
        if (mViewDisposable.containsKey(view)) {
            CompositeDisposableCompat disposable = mViewDisposable.get(view);
            if (disposable != null) {
                disposable.cleanDirty();
            }
            return disposable;
        }
        CompositeDisposableCompat composite = new CompositeDisposableCompat();
        mViewDisposable.put(view, composite);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The listener removes itself first, so one bind leads to at most one dispose.
                v.removeOnAttachStateChangeListener(this);
                CompositeDisposable compositeDisposable = mViewDisposable.get(v);
                if (compositeDisposable != null) {
                    compositeDisposable.dispose();
                }
                // Dropping the entry means a later bind on the same View, such as after
                // reattaching, makes a new composite and listener instead of returning the
                // disposed one.
                mViewDisposable.remove(v);
            }
        });
        return composite;
    }
}
