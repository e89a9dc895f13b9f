/*
 * Callback that receives one value of type T.
 */
package com.talvavia.snake.call.action;

public interface Action<T> {
    void onAction(T o);
}
