/*
 * Runs one upload for a storage backend, taking its input parameters and reporting the result
 * through a callback.
 */
package com.talvavia.snake.lib.upload.base.service;

import com.talvavia.snake.lib.upload.base.model.UploadParam;
import com.talvavia.snake.lib.upload.base.model.UploadResult;

/**
 * 实现不同云存储的主要步骤
 */
public interface UploadService<Param extends UploadParam, Result extends UploadResult> {
    void upload(Param inputParam, CallBack<Result> callBack);
}
