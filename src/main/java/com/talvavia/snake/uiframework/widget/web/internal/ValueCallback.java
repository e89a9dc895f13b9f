/*
 * Single-method callback that passes one result of type T to its receiver.
 */
package com.talvavia.snake.uiframework.widget.web.internal;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
