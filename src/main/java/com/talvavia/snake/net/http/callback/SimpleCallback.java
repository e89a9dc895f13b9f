/*
 * Delivers the outcome of an asynchronous call, either a typed result or a failure message.
 */
package com.talvavia.snake.net.http.callback;

public interface SimpleCallback<T> {
    void onSuccess(T data);

    void onFailure(String msg);
}
