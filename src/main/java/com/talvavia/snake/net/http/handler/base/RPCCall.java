/*
 * Generic result callback: a typed value on success, or the HTTP code, server code and message on
 * failure.
 */
package com.talvavia.snake.net.http.handler.base;

public interface RPCCall<T> {
    void onSuccess(T t);

    void onFail(int httpCode, int code, String msg);
}
