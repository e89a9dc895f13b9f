/*
 * Receives the url, user agent, content disposition, mime type and length of a download.
 */
package com.talvavia.snake.uiframework.widget.web.internal;

public interface SKDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
