/*
 * Fetches an upload token asynchronously and delivers it through a callback.
 */
package com.talvavia.snake.lib.upload.base.service;

import com.talvavia.snake.lib.upload.base.model.TokenBase;

public interface GetTokenService<Result extends TokenBase> {
    void getToken(CallBack<Result> callBack);
}
