package com.talvavia.snake.lib.upload;

import com.talvavia.snake.lib.upload.base.UploadTask;
import com.talvavia.snake.lib.upload.qiniu.QiniuTaskBuilder;

/**
 * Entry to the uploads: builder() gives the default (Qiniu) task builder; builder(cls) the
 * builder of another storage.
 */
public final class UploadManager {

    private UploadManager() {
    }

    public static QiniuTaskBuilder builder() {
        return new QiniuTaskBuilder();
    }

    public static <B extends UploadTask.Builder<?, ?, ?>> B builder(Class<B> builderClass) {
        try {
            return builderClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + builderClass, e);
        }
    }
}
