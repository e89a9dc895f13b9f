/*
 * Callback that RxLiveData.observer calls with each emitted value.
 */
package com.talvavia.snake.rxjava;

public interface IRxObserver<T> {
    void onChanged(T t);
}
