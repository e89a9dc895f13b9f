/*
 * Checked exception that wraps a download failure cause. The three factory methods differ only in
 * the fixed message they set.
 */
package com.talvavia.snake.download.exception;

public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }

    public static DownloadException createDownloadException(Throwable cause) {
        return new DownloadException("DownloadException", cause);
    }

    public static DownloadException createRxDownloadException(Throwable cause) {
        return new DownloadException("DownloadException-Rx", cause);
    }

    public static DownloadException createSkDownloadException(Throwable cause) {
        return new DownloadException("DownloadException-Sk", cause);
    }
}
