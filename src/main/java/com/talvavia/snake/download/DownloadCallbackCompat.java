/*
 * Callback interfaces for download progress as a float and for success or failure, plus a no-op
 * implementation.
 */
package com.talvavia.snake.download;

/**
 * @desc 下载逻辑兼容
 */
public interface DownloadCallbackCompat {

    interface DownloadProgressCallback {
        /**
         * 下载中回调
         *
         * @param progress
         */
        void onProgress(float progress);
    }

    interface DownloadCallback extends DownloadProgressCallback {

        /**
         * 下载成功后回调
         */
        void onSuccess();

        /**
         * 下载失败后回调
         */
        void onFailed();
    }

    /**
     * Does nothing on every callback, for callers that must pass a DownloadCallback but need no
     * notification.
     */
    class EmptyDownloadCallback implements DownloadCallback {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onProgress(float progress) {
        }
    }
}
