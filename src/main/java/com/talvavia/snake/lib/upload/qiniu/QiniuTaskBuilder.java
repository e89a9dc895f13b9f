/*
 * Configures the generic upload task builder for Qiniu storage. Its overloads wrap a path, key and
 * mime type into an UploadParam typed with QiniuToken, and its service factory returns a
 * QiniuUploadService.
 */
package com.talvavia.snake.lib.upload.qiniu;

import com.talvavia.snake.lib.upload.base.UploadTask;
import com.talvavia.snake.lib.upload.base.model.UploadParam;
import com.talvavia.snake.lib.upload.base.model.UploadResult;
import com.talvavia.snake.lib.upload.base.service.UploadService;
import com.talvavia.snake.lib.upload.qiniu.model.QiniuToken;
import com.talvavia.snake.lib.upload.qiniu.service.QiniuUploadService;

/**
 * 七牛云存储相关的配置和定义
 */
public class QiniuTaskBuilder extends UploadTask.Builder<QiniuToken, UploadParam<QiniuToken>, UploadResult> {
    /**
     * Each overload returns this as QiniuTaskBuilder rather than the base type, so the chain keeps
     * Qiniu-specific methods.
     */
    public QiniuTaskBuilder uploadParam(String path) {
        super.uploadParam(new UploadParam<QiniuToken>(path));
        return this;
    }

    public QiniuTaskBuilder uploadParam(String path, String key) {
        super.uploadParam(new UploadParam<QiniuToken>(path, key));
        return this;
    }

    public QiniuTaskBuilder uploadParam(String path, String key, String mineType) {
        super.uploadParam(new UploadParam<QiniuToken>(path, key, mineType));
        return this;
    }

    /**
     * Returns a new service instance on every call.
     */
    @Override
    protected UploadService createUploadService() {
        return new QiniuUploadService();
    }
}
