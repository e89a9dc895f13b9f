/*
 * Shows two builder chains that differ only in the builder type chosen and in whether a key is
 * given.
 */
package com.talvavia.snake.lib.upload.demo;

import com.talvavia.snake.lib.upload.UploadManager;
import com.talvavia.snake.lib.upload.qiniu.QiniuTaskBuilder;

/**
 * 使用demo
 */
public class UploadDemo {
    //默认上传demo
    public static void defaultDemo() {
        // Uses the no-argument builder with only a path.
        UploadManager
                .builder()
                .uploadParam("path")
                .callback(null)
                .token(null)
                .upload();
    }

    //七牛云存储demo
    public static void qiniuDemo() {
        // Passing the builder class selects QiniuTaskBuilder, whose two-argument uploadParam
        // supplies a key.
        UploadManager
                .builder(QiniuTaskBuilder.class)
                .uploadParam("path", "upload key")
                .callback(null)
                .token(null)
                .upload();
    }
}
