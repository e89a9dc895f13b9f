/*
 * Reports an asynchronous result as either a value or an error description.
 */
package com.talvavia.snake.lib.upload.base.service;

public interface CallBack<Result> {
    void onSuccess(Result result);

    void onFail(String errorDesc);
}
