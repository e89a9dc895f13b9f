/*
 * Holds a callback in a public field and, when a view is given, adds a Disposable to the container
 * RxLifeDisposeExt binds to that view; disposing it sets the field to null, so callers must
 * null-check callback before each use.
 */
package com.talvavia.snake.uiframework.leak;

import android.view.View;

import com.talvavia.snake.rxjava.RxLifeDisposeExt;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Wrapper降低内存泄漏风险, 对可能会出现泄漏的Callback进行隔离, 并且在特定的时间对Callback进行主动销毁
 */
public class WeakCallbackWrapper<T> {

    public T callback;

    public WeakCallbackWrapper(View view, T callback) {
        this.callback = callback;

        // With a null view no Disposable is added, so nothing here ever clears callback.
        if (view == null) {
            return;
        }

        RxLifeDisposeExt.bind(view).add(new Disposable() {

            @Override
            public void dispose() {
                WeakCallbackWrapper.this.callback = null;
            }

            @Override
            public boolean isDisposed() {
                return false;
            }
        });
    }

}
